/*
 * Checks a set of email addresses against a remote breach lookup service from WorkManager
 * background work, and raises a notification when new breaches turn up. refreshSchedule either
 * keeps a daily periodic check queued or cancels the app's work, and enqueueCheck can also queue a
 * one-off check for a single address. In doWork each address goes through queryBreaches, which
 * posts to the service and merges the returned breaches into that address's stored list in TinyDB.
 * queryBreaches also reports how many of those breaches were not stored before. If the service
 * rejects the stored token, fetchCloudToken saves a new one and the query runs once more; "try
 * again later" replies are retried with growing pauses.
 */
package com.renneza.antivirus.modules.breaches;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.CancelWorkRunnable;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.WorkProgressUpdater;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.language.Language;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import np.NPFog;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;


import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RetryInterceptor;

/**
 * Worker.doWork runs on a WorkManager background thread, so the blocking HTTP calls and sleeps
 * further down run synchronously inside it.
 */
public class BreachCheckWorker extends Worker {

    /**
     * Holds the observed addresses, the service token under key_cloud_token, and one Breach list
     * per address keyed by the address itself.
     */
    public final TinyDB tinyDb;
    /**
     * Stays null if MediaType.get rejects the string.
     */
    public final MediaType jsonMediaType;
    public final NotificationManagerCompat nmc;
    public final OkHttpClient httpClient;

    /**
     * WorkManager builds a new worker for each run, so each run gets its own TinyDB and HTTP
     * client.
     */
    public BreachCheckWorker(Context context, WorkerParameters params) {
        super(context, params);

        tinyDb = new TinyDB(context);
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException ignored) {
        }
        jsonMediaType = mediaType;
        nmc = NotificationManagerCompat.from(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 30 second timeouts
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        // Applies to every call made through this client, both breach queries and token fetches.
        builder.addInterceptor(new RetryInterceptor());
        httpClient = builder.build();
    }

    /**
     * Keeps a schedule only while at least one address is observed and access is granted;
     * otherwise it cancels every WorkManager job of the app, manual single-address checks
     * included.
     */
    public static void refreshSchedule(BaseActivity activity) {
        TinyDB tinyDb = new TinyDB(activity);
        ArrayList<String> observedMails = tinyDb.getSecureStringList("observed_mails");

        if (observedMails.size() != 0 && CheckActivity.hasAccess(activity)) {
            enqueueCheck(null);
        } else {
            try {
                Device.instance.getWorkManager().cancelAllWork();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A null address means the daily schedule and any other value means a one-off check of that
     * address. The method returns the new request's id, or null if building or enqueuing throws.
     */
    public static UUID enqueueCheck(String singleEmail) {
        if (singleEmail == null) {
            try {
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                Constraints constraints = constraintsBuilder.build();
                // Runs every 24 hours, first after a 12-hour delay, and only while a network is
                // connected.
                PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(BreachCheckWorker.class, 24L, TimeUnit.HOURS);
                requestBuilder.addTag("tag-breach-check-worker");
                requestBuilder.setConstraints(constraints);
                PeriodicWorkRequest pInfoCheck = requestBuilder
                        .setInitialDelay(12L, TimeUnit.HOURS).build();
                // With KEEP, an existing schedule of this name stays as it is and this request is
                // dropped, so repeated calls do not reset the timing.
                Device.instance.getWorkManager().enqueueUniquePeriodicWork("breach-check-worker", ExistingPeriodicWorkPolicy.KEEP, pInfoCheck);
                return pInfoCheck.getId();
            } catch (Throwable ignored) {
            }
        } else {
            try {
                Data.Builder inputDataBuilder = new Data.Builder();
                inputDataBuilder.putString("email", singleEmail);
                Data inputData = inputDataBuilder.build();
                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(BreachCheckWorker.class);
                requestBuilder.addTag("tag-breach-check-worker");
                // The manual tag is what BreachesAdapter observes and what doWork checks to skip
                // its EventBus post.
                requestBuilder.addTag("tag-breach-check-manually-worker");
                requestBuilder.setInputData(inputData);
                if (Build.VERSION.SDK_INT >= 31) {
                    // expedited, falling back to normal work when out of quota
                    OutOfQuotaPolicy policy = OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST;
                    requestBuilder.setExpedited(policy);
                }
                OneTimeWorkRequest oInfoCheckSingle = requestBuilder
                        .build();
                WorkManager workManager = Device.instance.getWorkManager();
                // The unique name is the address itself, so a second request for an address that
                // still has a pending check is dropped under KEEP.
                workManager.enqueueUniqueWork(singleEmail, ExistingWorkPolicy.KEEP, CollectionsKt.listOf(oInfoCheckSingle));
                return oInfoCheckSingle.getId();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    @Override
    public final Result doWork() {
        Arrays.toString(getTags().toArray());

        // Both the accepted policy and access are required; otherwise the run fails without
        // output.
        if (tinyDb.prefs.getBoolean("policy_accepted", false) && CheckActivity.hasAccess(getApplicationContext())) {
            ArrayList<String> emailList = new ArrayList<>();
            String singleEmail = getInputData().getString("email");

            if (singleEmail == null) {
                // Passing through a HashSet drops duplicate addresses, and the resulting order
                // need not match the stored list.
                emailList.addAll(new HashSet<>(tinyDb.getSecureStringList("observed_mails")));
            } else {
                Data.Builder progressDataBuilder = new Data.Builder();
                progressDataBuilder.putString("email", singleEmail);
                Data progressData = progressDataBuilder.build();
                // The progress data tells observers which address this manual run is checking.
                setProgressAsync(progressData);
                emailList.add(singleEmail);
            }

            Data.Builder outputDataBuilder = new Data.Builder();
            boolean newBreachesFound = false;

            // A stop request is checked before each address, so the addresses left over are
            // skipped.
            for (int i = 0; i < emailList.size() && !isStopped(); i++) {
                String observedMail = emailList.get(i);

                BreachResult queryResult = queryBreaches(0, observedMail, true);

                // Each address maps to true only when the query succeeded and found new breaches;
                // a failed query records false.
                outputDataBuilder.putBoolean(observedMail, queryResult.success && queryResult.hasNewBreaches);

                if (queryResult.success && queryResult.hasNewBreaches) {
                    int newBreachCount = queryResult.newBreachCount;

                    // Zero is PackageManager.PERMISSION_GRANTED; without the permission no
                    // notification is posted, but the address still counts toward
                    // newBreachesFound.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.POST_NOTIFICATIONS") == 0) {
                        NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(5, getApplicationContext(), "data_breach", "Data Breach");
                        builder.setContentTitle(String.format(getApplicationContext().getString(NPFog.d(2102216080)), observedMail));
                        String desc = String.format(getApplicationContext().getString(NPFog.d(2102216095)), String.valueOf(newBreachCount));
                        builder.setContentText(desc);
                        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                        bigText.bigText(desc);
                        builder.setStyle(bigText);
                        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                        Intent intent = new Intent(getApplicationContext(), ActivityBreaches.class);
                        // 201326592 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, and the request code
                        // is always 0, so all these notifications share one PendingIntent that
                        // opens the breaches screen.
                        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 201326592));
                        // The id comes from the address, so a later alert for the same address
                        // replaces the earlier one.
                        nmc.notify(observedMail.hashCode(), builder.build());
                    }
                    newBreachesFound = true;
                }

                // Waits 1.5 s between consecutive queries but not after the last one.
                if (i < emailList.size() - 1) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException ignored) {
                        // Puts back the interrupt flag that catching InterruptedException cleared.
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // Only non-manual runs post the update event.
            if (newBreachesFound && !getTags().contains("tag-breach-check-manually-worker")) {
                EventBus.getDefault().post(new MessageEvent("event_update_data_breaches"));
            }

            return new Result.Success(outputDataBuilder.build());
        } else {
            return new Result.Failure();
        }
    }

    /**
     * attempt counts "try again later" retries and isFirstAttempt allows one token refresh. On
     * stop, HTTP failure, missing body, parse error or any other reply, the method returns a
     * default BreachResult with success false.
     */
    public final BreachResult queryBreaches(int attempt, String email, boolean isFirstAttempt) {
        if (isStopped()) return new BreachResult();

        HashMap<String, String> postData = new HashMap<>();
        // An empty token is sent if none has been stored yet.
        postData.put("token", tinyDb.getSecureString("key_cloud_token", ""));
        postData.put("service", "breachedaccount");
        postData.put("parameter", email);
        postData.put("user_agent", "com.renneza.antivirus/2501");

        RequestBody body = RequestBody.create(new JSONObject(postData).toString(), jsonMediaType);

        Request.Builder builder = new Request.Builder();
        String url = com.renneza.antivirus.modules.scanner.ai.request.Auth.reverseString(com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars(com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars("n`gf-gn_-kma,p_rqracrmpn,gn_--8qnrrf")));
        builder.url(url);
        builder.method("POST", body);
        Request request = builder.build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                final ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    final String responseString = responseBody.string();
                    final JSONObject responseJson = new JSONObject(responseString);
                    if (responseJson.has("success") && responseJson.getBoolean("success")) {
                        final BreachResult result = new BreachResult();
                        result.success = true;
                        if (responseJson.has("response")) {
                            String breachesResponse = responseJson.getString("response");
                            // An empty response string leaves the stored list untouched and still
                            // counts as success with no new breaches.
                            if (!breachesResponse.isEmpty()) {
                                // Breaches from earlier checks stay stored even when the service
                                // no longer returns them.
                                final ArrayList<Breach> oldBreaches = tinyDb.getObjectList(Breach.class, email);
                                final ArrayList<Breach> oldAndNewBreaches = new ArrayList<>(oldBreaches);

                                JSONArray breachArray = new JSONArray(breachesResponse);
                                for (int i = 0; i < breachArray.length(); i++) {
                                    Breach breach = new Breach(email, breachArray.getJSONObject(i));
                                    // contains relies on Breach.equals, so duplicate detection
                                    // follows that definition. Example: 3 stored, 5 returned of
                                    // which 3 match, so the list grows to 5 and newBreachCount is
                                    // 2.
                                    if (!oldAndNewBreaches.contains(breach)) oldAndNewBreaches.add(breach);
                                }
                                oldAndNewBreaches.size();
                                result.newBreachCount = Math.max(0, oldAndNewBreaches.size() - oldBreaches.size());
                                result.hasNewBreaches = result.newBreachCount > 0;

                                // Sorting and the hide flag on the first sorted element only
                                // happen when something new was added; the list is written back
                                // either way.
                                if (result.hasNewBreaches) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Language.getAppLocale());
                                    Collections.sort(oldAndNewBreaches, new BreachDateComparator(format));

                                    try {
                                        oldAndNewBreaches.get(0).hide = true;
                                    } catch (Throwable ignored) {
                                    }
                                }
                                tinyDb.putObjectList(email, oldAndNewBreaches);
                            }
                        }
                        return result;
                    } else if (responseJson.has("message")) {
                        final String message = responseJson.getString("message").toLowerCase();
                        // Matching is case-insensitive because both sides are lower-cased.
                        if (message.contains("Invalid token".toLowerCase())) {
                            // The retry passes false, so a second invalid-token reply ends as a
                            // failure instead of fetching again. The attempt count is kept.
                            if (isFirstAttempt && fetchCloudToken())
                                return queryBreaches(attempt, email, false);
                        } else if (message.contains("Try again later".toLowerCase())) {
                            // Waits 2 s, 4 s, then 6 s before attempts 1, 2 and 3, which makes at
                            // most four requests. Once attempt reaches 3 the query gives up.
                            if (attempt < 3) {
                                try {
                                    Thread.sleep((attempt + 1) * 2000L);
                                } catch (InterruptedException ignored) {
                                    Thread.currentThread().interrupt();
                                }
                                return queryBreaches(attempt + 1, email, isFirstAttempt);
                            }
                        }
                    }
                }
            }
        } catch (final Throwable error) {
            error.printStackTrace();
        }
        return new BreachResult();
    }

    /**
     * Posts form credentials to the token endpoint and stores the returned token in secure storage
     * under key_cloud_token. Returns true only when a token was saved; a stop request, HTTP
     * failure or a reply without success and token returns false.
     */
    public final boolean fetchCloudToken() {
        if (isStopped()) return false;

        FormBody.Builder formParams = new FormBody.Builder();
        formParams.add("user", com.renneza.antivirus.modules.scanner.ai.request.Auth.reverseString(com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars(com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars("gn_qn"))));
        formParams.add("pass", com.renneza.antivirus.modules.scanner.ai.request.Auth.reverseString(com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars(com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars("|WJv6(Ou5^H*oI]L"))));
        FormBody body = formParams.build();
        Request.Builder builder = new Request.Builder();
        String url = com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars(com.renneza.antivirus.modules.scanner.ai.request.Auth.incrementChars(com.renneza.antivirus.modules.scanner.ai.request.Auth.reverseString("lcimr+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf")));
        builder.url(url);
        builder.method("POST", body);
        Request request = builder.build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                final ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    final String responseString = responseBody.string();
                    final JSONObject responseJson = new JSONObject(responseString);
                    if (responseJson.has("success") && responseJson.getBoolean("success")) {
                        if (responseJson.has("token")) {
                            String token = responseJson.getString("token");
                            tinyDb.putSecureString("key_cloud_token", token);
                            return true;
                        }
                    }
                }
            }
        } catch (final Throwable error) {
            error.printStackTrace();
        }
        return false;
    }
}
