/*
 * Runs as a WorkManager task that rechecks the stored session and license activation in the
 * background. doWork acts only when MYPS's session manager reports a valid session that is not
 * offline-expired, and first refreshes the token if the stored access token is empty. A list of
 * past run times kept in plain preferences limits the real checks to two per rolling day. Any
 * error during the activation check leads to a call to activate instead, and every path returns
 * success, so WorkManager never retries.
 */
package com.renneza.module.myps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renneza.module.myps.model.basic.CheckActivation;

import java.util.ArrayList;
import java.util.List;

public class MYPSWorker extends Worker {

    /**
     * Built once per worker instance from the context given to the constructor and used by doWork
     * for session and activation calls.
     */
    public final MYPS psManager;

    public MYPSWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        psManager = new MYPS(context);
    }

    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        MYPS psManager = this.psManager;

        SessionManager sessionManager = psManager.sessionManager;

        // Both locals refer to the same sessionManager instance.
        SessionManager plainSessionManager = psManager.sessionManager;

        if (sessionManager.hasValidSession(false)) {
            if (plainSessionManager.isOfflineExpired()) {
                return Result.success();
            }

            // When no access token is stored, a refresh runs first, so the activation check below
            // can use a fresh token.
            if (plainSessionManager.getAccessToken(true).isEmpty()) {
                psManager.refreshToken(true, null);
            }

            // =============================================================================
            // Prevent Worker Abuse (Max 2 a day)
            // =============================================================================
            List<Long> lastAccessTimes = new ArrayList<>();
            try {
                String lastTimeAccess = plainSessionManager.plainPrefs.getString("last_time_worker_request", "");
                // Timestamps are stored newest first, joined by this separator; an empty string
                // yields an empty array, and one bad entry makes the catch below discard the whole
                // list.
                String[] lastTimeAccessTemp = TextUtils.split(lastTimeAccess, "‚‗‚");
                for (String input : lastTimeAccessTemp) {
                    lastAccessTimes.add(Long.parseLong(input));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                lastAccessTimes = new ArrayList<>();
            }

            int abuseCount = 0;
            // Only the five newest entries are checked. Example: stored [now-1h, now-5h] reaches a
            // count of 2 and skips this run, while [now-1h, now-30h] counts 1 and goes on.
            int lastIndex = Math.min(lastAccessTimes.size(), 5);
            for (int i = 0; i < lastIndex; i++) {
                if (System.currentTimeMillis() - lastAccessTimes.get(i) <= 3600000 * 24) {
                    abuseCount++;
                }

                if (abuseCount >= 2) {
                    return Result.success();
                }
            }

            // The newest time goes to the front, so the newest-first order holds for the next run.
            lastAccessTimes.add(0, System.currentTimeMillis());

            // Each run adds one entry, so removing the last one keeps the list at no more than
            // ten.
            if (lastAccessTimes.size() > 10) {
                lastAccessTimes.remove(lastAccessTimes.size() - 1);
            }
            plainSessionManager.plainPrefs.edit().putString("last_time_worker_request", TextUtils.join("‚‗‚", lastAccessTimes)).apply();
            // -----------------------------------------------------------------------------

            try {
                plainSessionManager.getActivation();
                MYPS.checkActivation(context, true, true, true, null);
                CheckActivation checkActivation = plainSessionManager.getActivation();
                if (!checkActivation.isFreeOrUnlimited() && ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    checkActivation.getDaysUntilExpiration();
                }
            } catch (Throwable e) {
                // Any failure while reading or checking the activation falls back to a full
                // activate call.
                psManager.activate(true, true, true, null);
            }

        }
        // Success is returned whether work was done, skipped or failed, so WorkManager does not
        // retry.
        return Result.success();
    }
}
