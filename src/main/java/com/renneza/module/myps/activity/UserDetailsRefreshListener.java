/*
 * Receives refreshed user details for MYPSMain. Both callbacks return at once if the activity is
 * no longer alive. An inactive or logged-in account closes the screen, and a token refresh failure
 * shows the offline warning. On success the welcome text is set. If the activation is free, Google
 * Play or missing, a Google Play activation is requested, rate-limited by request times kept in
 * plain preferences; otherwise the license views and list reload.
 */
package com.renneza.module.myps.activity;

import android.text.TextUtils;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.SessionManager;
import com.renneza.module.myps.exceptions.InActiveAccountException;
import com.renneza.module.myps.exceptions.LoggedInException;
import com.renneza.module.myps.exceptions.TokenRefreshException;
import com.renneza.module.myps.listener.UserDetailsListener;
import com.renneza.module.myps.model.basic.CheckActivation;
import com.renneza.module.myps.model.basic.User;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;

import np.NPFog;

class UserDetailsRefreshListener implements UserDetailsListener {
    public final MYPSMain activity;

    public UserDetailsRefreshListener(MYPSMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable error) {
        if (!activity.isActivityAlive()) return;
        error.printStackTrace();
        if (error instanceof InActiveAccountException || error instanceof LoggedInException) {
            ToastUtility.showToastSafely(activity, activity.getString(NPFog.d(2102215738)));
            activity.finishAnimated(true);
        } else if (error instanceof TokenRefreshException) {
            // If the warning cannot be shown, the screen is closed instead.
            try {
                SessionManager.showOfflineWarning(activity, true,
                        new MainDialogListener(UserDetailsRefreshListener.this, 0),
                        new MainDialogListener(UserDetailsRefreshListener.this, 1));
            } catch (Exception e) {
                e.printStackTrace();
                activity.finishAnimated(true);
            }
        }
    }

    @Override
    public final void onUserDetails(User user) {
        if (!activity.isActivityAlive()) return;
        activity.welcomeText.setText(String.format(activity.getString(NPFog.d(2102216671)), user.getName()));

        try {
            CheckActivation activation = activity.getMyps().sessionManager.getActivation();
            // Throwing here sends free and Google Play editions to the same catch block as a null
            // activation.
            if (activation.getEditionIsFree() || activation.getEditionsIsGoogle())
                throw new NullPointerException("Perform FREE/GPLAY license activation");
            activity.updateLicenseViews(false);
            if (activity.licensesFragment != null) {
                activity.licensesFragment.loadLicenses();
            }
        } catch (NullPointerException e) {
            SessionManager sessionManager = activity.getMyps().sessionManager;
            ArrayList<Long> history;
            try {
                // The preference holds past request times in milliseconds, newest first, joined by
                // a fixed separator; an empty value gives an empty array.
                String[] timestampStrings = TextUtils.split(sessionManager.plainPrefs.getString("last_time_assign_gplay_request", ""), "\u201a\u2017\u201a");
                history = new ArrayList<>();
                for (String s : timestampStrings) {
                    history.add(Long.parseLong(s));
                }
            } catch (Throwable t) {
                t.printStackTrace();
                history = new ArrayList<>();
            }

            // Skip the automatic activation if two of the latest five attempts lie within the last three hours
            int recentCount = 0;
            // For example, the history [now−1h, now−5h, now−2h] counts 1 at i=0, stays at 1 at
            // i=1, reaches 2 at i=2 and skips activation. Entries past the fifth are never
            // checked.
            for (int i = 0; i < Math.min(history.size(), 5); i++) {
                long diff = System.currentTimeMillis() - history.get(i);
                if (diff <= 10800000L) {
                    recentCount++;
                }
                if (recentCount >= 2) {
                    activity.updateLicenseViews(false);
                    if (activity.licensesFragment != null) {
                        activity.licensesFragment.loadLicenses();
                    }
                    return;
                }
            }

            // The new attempt is inserted first, keeping the newest-first order that the loop
            // above reads.
            history.add(0, System.currentTimeMillis());

            // Only one entry is removed, which keeps the list at ten because each call adds just
            // one.
            if (history.size() > 10) {
                history.remove(history.size() - 1);
            }

            sessionManager.plainPrefs.edit().putString("last_time_assign_gplay_request",
                    TextUtils.join("\u201a\u2017\u201a", history)).apply();

            MYPS myPS = activity.getMyps();
            myPS.activate(true, false, true, new MYPSMain$3(activity));
        }
    }
}
