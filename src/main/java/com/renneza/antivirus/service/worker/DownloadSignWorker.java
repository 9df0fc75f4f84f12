/*
 * Keeps an antivirus app's cloud data current as one background WorkManager job: an access token,
 * two rule sets, the scanning engine's database files and a list of vaccine versions.
 * scheduleCheck enqueues the unique "signature-check" job. doWork then gets a token if none is
 * stored and fetches life rules, file rules, the engine database and vaccine versions, in that
 * order, and may post a notification. fetchRules, updateEngine, updateVaccines and fetchCloudToken
 * each retry once after a socket timeout, pausing one second and switching to the long-timeout
 * client; the first three also refresh the token once when the server answers "Invalid token",
 * then repeat the request. State is shared through TinyDB preferences and three folders under
 * files/database (download, final, backup), which updateEngine rotates so that a database that
 * fails to load can be rolled back.
 */
package com.renneza.antivirus.service.worker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.drweb.engine.SDK;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.scanner.ai.request.Auth;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import np.NPFog;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DownloadSignWorker extends Worker {

    /**
     * Preference store shared by every step; its prefs field is the raw SharedPreferences used for
     * direct reads and edits, while the token goes through getSecureString and putSecureString.
     */
    public final TinyDB prefs;
    /**
     * Read once from Settings.isFakeAppDetected when the worker is built; when true, updateEngine
     * still reports a successful check but returns before touching any engine files.
     */
    public final boolean skipDownload;
    /**
     * Content type for every JSON request body; it stays null if MediaType.get rejects the string.
     */
    public final MediaType jsonMediaType;
    /**
     * Client with default timeouts, used for the first attempt of each request; the single retry
     * after a SocketTimeoutException uses longTimeoutClient.
     */
    public final OkHttpClient httpClient;
    public final OkHttpClient longTimeoutClient;
    /**
     * Folder the engine loads its database from; updateEngine replaces it as a whole and keeps the
     * previous copy in backupDirPath until the new one loads.
     */
    public final String finalDirPath;
    public final String backupDirPath;
    /**
     * Staging folder where a complete new database set is assembled before it is moved into
     * finalDirPath; downloadFile writes only inside it.
     */
    public final String downloadDirPath;
    public final Gson gson;

    public DownloadSignWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.prefs = new TinyDB(context);
        this.skipDownload = Settings.isFakeAppDetected(context);
        MediaType type = null;
        try { type = MediaType.get("application/json; charset=utf-8"); } catch (IllegalArgumentException ignored) {}
        this.jsonMediaType = type;
        this.httpClient = new OkHttpClient.Builder().build();
        OkHttpClient.Builder longTimeoutBuilder = new OkHttpClient.Builder();
        // two 50 second timeouts
        longTimeoutBuilder.connectTimeout(50L, TimeUnit.SECONDS);
        longTimeoutBuilder.readTimeout(50L, TimeUnit.SECONDS);
        this.longTimeoutClient = longTimeoutBuilder.build();
        this.finalDirPath = new File(getApplicationContext().getFilesDir(), "database/final").getAbsolutePath();
        this.backupDirPath = new File(getApplicationContext().getFilesDir(), "database/backup").getAbsolutePath();
        this.downloadDirPath = new File(getApplicationContext().getFilesDir(), "database/download").getAbsolutePath();
        this.gson = new Gson();
    }

    /**
     * Enqueues the job under the unique name "signature-check", so workPolicy decides what happens
     * to a check that is already queued or running. The input always sets notify_user_on_success
     * to false, so requests built here never reach the notification branch of doWork. Any
     * Throwable, including one from Device.instance, is swallowed, so callers get no sign of
     * failure.
     */
    public static void scheduleCheck(boolean isManual, boolean isInitial, ExistingWorkPolicy workPolicy) {
        try {
            Data data = new Data.Builder().putBoolean("notify_user_on_success", false).build();
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownloadSignWorker.class);
            requestBuilder.addTag("tag-signature-check");
            requestBuilder.addTag(isManual ? "tag-manually-check" : "tag-periodic-check");
            requestBuilder.setInputData(data);
            // Manual checks run expedited on Android 12 and later; when the expedited quota is
            // used up they run as normal work, and they carry no network constraint.
            if (isManual) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) requestBuilder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
            } else {
                // Periodic checks wait for a connected network, and the first one is pushed back
                // by one hour.
                requestBuilder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
                if (isInitial) requestBuilder.setInitialDelay(1L, TimeUnit.HOURS);
            }
            Device.instance.getWorkManager().enqueueUniqueWork("signature-check", workPolicy, CollectionsKt.listOf(requestBuilder.build()));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final Result doWork() {
        Set<String> tags = getTags();
        // Throttles periodic runs to one per hour: with a stored time of 10:00 and now 10:40 the
        // gap is 2,400,000 ms, under 3,600,000, so the job ends as a success without any network
        // work. The time is kept as a string; if it fails to parse, the catch lets the run
        // continue without storing a new time.
        if (tags.contains("tag-periodic-check")) {
            try {
                long now = System.currentTimeMillis();
                String lastCheckStr = prefs.prefs.getString("last_periodic_check_time", null);
                if (lastCheckStr != null) {
                    long lastCheckTime = Long.parseLong(lastCheckStr);
                    if (now - lastCheckTime < 3600000) return Result.success();
                }
                prefs.putString2("last_periodic_check_time", String.valueOf(now));
            } catch (Throwable ignored) {}
        }
        Arrays.toString(tags.toArray());
        // With no stored token, one token request is made; if it fails the job ends as a failure,
        // which WorkManager does not reschedule.
        if (prefs.getSecureString("key_cloud_token", null) == null) if (!fetchCloudToken(0)) return Result.failure();
        // Life rules come first because the initial check below depends only on them; the
        // file-rule result on the next call is not used.
        DownloadResult dl1 = fetchRules(true, Auth.incrementChars(Auth.incrementChars(Auth.reverseString("mdlg+cjsp+cdgj+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))), "key_life_rule_version", "life_rules_names", 0);
        // For work tagged as the initial check, only life rules are fetched, and a failed fetch
        // returns retry so WorkManager schedules another attempt with its backoff.
        if (tags.contains("tag-initial-signature-check")) return dl1.flagOne ? Result.success() : Result.retry();
        fetchRules(true, Auth.incrementChars(Auth.incrementChars(Auth.reverseString("mdlg+cjsp+cjgd+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))), "key_file_rule_version", "file_rules_names", 0);
        DownloadResult dl3 = updateEngine(0, true);
        DownloadResult dl4 = updateVaccines(0, true);
        // db_version_changed is true when the engine database was swapped in or the vaccine
        // version changed, since flagFour is set on exactly those outcomes.
        Data resultData = new Data.Builder().putBoolean("db_version_changed", dl4.flagFour || dl3.flagFour).build();
        Context appContext = getApplicationContext();
        // A notification is shown only when the caller asked for one and something changed; the
        // version text is the vaccine version, a slash, then the engine version.
        if (getInputData().getBoolean("notify_user_on_success", false) && resultData.getBoolean("db_version_changed", false)) {
            String finalVersion = Settings.getSignatureVersion(appContext, true) + "/" + Settings.getSignatureEngineVersion(appContext, true);
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Title and text come from string resources; the same formatted text fills both
                // the short line and the expanded BigTextStyle, and the fixed id 1001 makes a
                // later update replace the earlier notification.
                NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(2, appContext, "signature_update", "Signature Update");
                builder.setContentTitle(appContext.getString(NPFog.d(2102216315)));
                int serviceTextRes = NPFog.d(2102216618);
                builder.setContentText(String.format(Locale.getDefault(), appContext.getString(serviceTextRes), finalVersion));
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(String.format(Locale.getDefault(), appContext.getString(serviceTextRes), finalVersion));
                builder.setStyle(bigTextStyle);
                builder.setContentIntent(NotificationHelper.createPendingIntent(appContext, ActivityImmunity.class));
                notificationManager.notify(1001, builder.build());
                Logfile.addEvent(appContext, String.format(appContext.getString(NPFog.d(2102215836)), finalVersion));
            }
        }
        // The cache folder is emptied on every run that gets this far; a failure here is ignored
        // so it cannot turn a successful update into an error.
        try { Utility.deleteRecursively(appContext.getCacheDir(), true); } catch (Exception ignored) {}
        long currentTime = System.currentTimeMillis();
        // Stores the time of this run and posts event_update_card_vaccine on the default EventBus
        // for any subscriber.
        prefs.prefs.edit().putLong("key_last_entry_scan_general", currentTime).apply();
        EventBus.getDefault().post(new MessageEvent("event_update_card_vaccine"));
        return Result.success(resultData);
    }

    /**
     * Posts the stored token, the stored version (empty on first run), app version code 2501 and,
     * for life rules only, api_version 2. On a reply with success true, every entry under "rules"
     * is stored in preferences under its own key and its key is kept in the list at rulesListKey,
     * while keys under "removed-rules" are deleted. flagOne marks a successful reply, flagThree
     * marks that the list needs saving, and flagFour marks that the server version differs from
     * the stored one. A stopped worker, a bad URL, an HTTP error or a failed reply all give an
     * empty DownloadResult.
     */
    public final DownloadResult fetchRules(boolean canRetryToken, String urlStr, String versionKey, String rulesListKey, int retryCount) {
        DownloadResult dlResult;
        if (!isStopped()) {
            SharedPreferences sharedPrefs = this.prefs.prefs;
            String currentVersion = sharedPrefs.getString(versionKey, "");
            boolean isLifeRules = rulesListKey.equals("life_rules_names");
            HashMap<String, String> map = new HashMap<>();
            map.put("token", this.prefs.getSecureString("key_cloud_token", ""));
            map.put("version", currentVersion);
            map.put("app_version_code", String.valueOf(2501));
            if (isLifeRules) map.put("api_version", "2");
            RequestBody body = RequestBody.create(new JSONObject(map).toString(), this.jsonMediaType);
            Request request;
            try {
                HttpUrl httpUrl = parseUrl(urlStr);
                request = new Request.Builder().url(httpUrl).method("POST", body).build();
            } catch (Throwable throwable) { throwable.printStackTrace(); return new DownloadResult(); }
            // The first attempt uses the default client. A SocketTimeoutException on it sleeps one
            // second and calls again with retryCount 1, which uses the 50 second client; a second
            // timeout gives an empty result.
            try (Response response = (retryCount == 0 ? httpClient : longTimeoutClient).newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonBody = gson.fromJson(response.body().charStream(), TypeToken.get(JsonObject.class));
                    // When success is false and the message contains "Invalid token" in any letter
                    // case, a new token is fetched and the call repeats once with canRetryToken
                    // false, so a server that keeps rejecting tokens cannot cause a loop.
                    if (jsonBody != null && jsonBody.has("success") && jsonBody.get("success").getAsBoolean()) {
                        dlResult = new DownloadResult();
                        dlResult.flagOne = true; dlResult.flagThree = false;
                        // The stored key list is edited in memory and written back in one step
                        // after both the added and the removed rules are handled.
                        ArrayList<String> rulesList = prefs.getStringList(rulesListKey);
                        try {
                            JsonObject rules = null;
                            if (jsonBody.has("rules")) {
                                JsonElement rulesElement = jsonBody.get("rules");
                                if (rulesElement instanceof JsonObject) rules = (JsonObject) rulesElement;
                            }
                            if (rules != null) {
                                HashMap<String, AppReport> reportMap = new HashMap<>();
                                final String pkgName = getApplicationContext().getPackageName();
                                PackageManager pm = getApplicationContext().getPackageManager();
                                for (String ruleKey : rules.keySet()) {
                                    // flagThree is set for every key in the response, even one
                                    // rejected below, so the list is saved whenever the reply
                                    // carried any rules.
                                    dlResult.flagThree = true;
                                    try {
                                        // An entry that is not an object or lacks a string
                                        // rule_json throws here; the catch below then drops its
                                        // key from the list and from preferences.
                                        String ruleJsonStr = rules.get(ruleKey).getAsJsonObject().get("rule_json").getAsString();
                                        if (isLifeRules) {
                                            LifeRule lifeRule = gson.fromJson(ruleJsonStr, LifeRule.class);
                                            // kept only if at least one installed negative app was checked and none of them matched
                                            boolean ruleFound = false;
                                            // A negative app that is not installed is skipped
                                            // through NameNotFoundException. With negatives A and
                                            // B, A missing and B installed but not matched, the
                                            // rule is kept; if B matches it is dropped; if both
                                            // are missing, ruleFound stays false and the rule is
                                            // dropped.
                                            if (lifeRule != null && lifeRule.isSupported() && lifeRule.isValid()) {
                                                for (String pkgNameStr : lifeRule.validation.negative) {
                                                    // The literal text "BuildConfig.APPLICATION_ID" in a
                                                    // rule is replaced by this app's own package name
                                                    // before the lookup.
                                                    pkgNameStr = pkgNameStr.replace("BuildConfig.APPLICATION_ID", pkgName);
                                                    // reportMap caches one AppReport per package for the
                                                    // whole response, so a package named by several
                                                    // rules is read from PackageManager only once.
                                                    AppReport appReport = reportMap.get(pkgNameStr);
                                                    if (appReport == null) {
                                                        try {
                                                            ApplicationInfo appInfo = pm.getApplicationInfo(pkgNameStr, PackageManager.GET_META_DATA);
                                                            appReport = new AppReport(pm, appInfo);
                                                            reportMap.put(pkgNameStr, appReport);
                                                        } catch (PackageManager.NameNotFoundException ignored) { continue; }
                                                    }
                                                    if (lifeRule.match(appReport, pkgName) != null) { ruleFound = false; break; }
                                                    ruleFound = true;
                                                }
                                            }
                                            if (ruleFound) {
                                                // The stored value is Gson's serialisation of the
                                                // LifeRule with tested set to true, not the raw
                                                // rule_json from the server.
                                                lifeRule.tested = true;
                                                if (!rulesList.contains(ruleKey)) rulesList.add(ruleKey);
                                                prefs.putString2(ruleKey, gson.toJson(lifeRule));
                                            } else {
                                                rulesList.remove(ruleKey);
                                                sharedPrefs.edit().remove(ruleKey).apply();
                                            }
                                        } else {
                                            // File rules are stored as the raw rule_json string
                                            // without any checking.
                                            if (!rulesList.contains(ruleKey)) rulesList.add(ruleKey);
                                            prefs.putString2(ruleKey, ruleJsonStr);
                                        }
                                    } catch (Exception e) {
                                        rulesList.remove(ruleKey);
                                        sharedPrefs.edit().remove(ruleKey).apply();
                                    }
                                }
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                        // Each removed key is dropped from both the list and preferences; a
                        // malformed "removed-rules" value is logged and skipped without affecting
                        // the added rules.
                        try { JsonArray removed = jsonBody.has("removed-rules") ? jsonBody.get("removed-rules").getAsJsonArray() : null; if (removed != null) { for (int i = 0; i < removed.size(); i++) { dlResult.flagThree = true; String key = removed.get(i).getAsString(); rulesList.remove(key); sharedPrefs.edit().remove(key).apply(); } } } catch (Exception e) { e.printStackTrace(); }
                        if (dlResult.flagThree) prefs.putStringCollection(rulesListKey, rulesList);
                        // The version is compared ignoring case: a stored "12" against a server
                        // "13" sets flagFour, as does an empty stored version on the first run. A
                        // reply without "version" throws into the catch below and gives an empty
                        // result.
                        dlResult.flagFour = !currentVersion.equalsIgnoreCase(jsonBody.get("version").getAsString());
                        prefs.putString2(versionKey, jsonBody.get("version").getAsString());
                    } else if (jsonBody != null && jsonBody.has("message") && jsonBody.get("message").getAsString().toLowerCase().contains("Invalid token".toLowerCase()) && canRetryToken && fetchCloudToken(0)) return fetchRules(false, urlStr, versionKey, rulesListKey, retryCount);
                    else return new DownloadResult();
                } else return new DownloadResult();
            } catch (SocketTimeoutException e) { e.printStackTrace(); if (retryCount == 0) { try { Thread.sleep(1000); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); } return fetchRules(canRetryToken, urlStr, versionKey, rulesListKey, retryCount + 1); } return new DownloadResult(); } catch (Throwable throwable) { throwable.printStackTrace(); return new DownloadResult(); }
            return dlResult;
        } return new DownloadResult();
    }

    /**
     * Streams baseUrl + "/" + fileName into the download folder with a plain GET and returns true
     * only after the whole body is written. An existing file with that name is overwritten. Empty
     * or null arguments, a stopped worker and a name that resolves outside the download folder,
     * such as "../x", all give false without a request.
     */
    public final boolean downloadFile(int retryCount, String baseUrl, String fileName) {
        if (isStopped() || baseUrl == null || baseUrl.isEmpty() || fileName == null || fileName.isEmpty()) return false;
        if (!isWithinDirectory(downloadDirPath, fileName)) return false;
        Request request;
        try {
            HttpUrl url = parseUrl(baseUrl + "/" + fileName);
            request = new Request.Builder().url(url).build();
        } catch (Throwable throwable) { throwable.printStackTrace(); return false; }
        try (Response response = (retryCount == 0 ? httpClient : longTimeoutClient).newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                try (BufferedSink sink = Okio.buffer(Okio.sink(new File(downloadDirPath, fileName)))) {
                    sink.writeAll(response.body().source());
                    return true;
                }
            } else return false;
        } catch (SocketTimeoutException e) { e.printStackTrace(); if (retryCount == 0) { try { Thread.sleep(1000); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); } return downloadFile(retryCount + 1, baseUrl, fileName); } return false; } catch (Throwable throwable) { throwable.printStackTrace(); return false; }
    }

    /**
     * Posts the token and the stored engine version, "0" if none, and on a newer latest_version
     * assembles the full file set in the download folder, swaps it into the final folder and loads
     * it. flagTwo marks a failed download or load, flagThree marks that at least one file was
     * downloaded, and flagFour marks a database that loaded and whose version was stored.
     */
    public final DownloadResult updateEngine(int retryCount, boolean canRetryToken) {
        if (isStopped()) return new DownloadResult();
        String currentVersion = prefs.prefs.getString("signature_engine2_version", "0");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", prefs.getSecureString("key_cloud_token", ""));
        map.put("version", currentVersion);
        RequestBody body = RequestBody.create(new JSONObject(map).toString(), jsonMediaType);
        Request request;
        try {
            Auth.incrementChars(Auth.incrementChars(Auth.reverseString("lmgqpct+kmpd+qcjgd+cpsr_legq+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf")));
            HttpUrl httpUrl = parseUrl(Auth.incrementChars(Auth.incrementChars(Auth.reverseString("lmgqpct+kmpd+qcjgd+cpsr_legq+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))));
            request = new Request.Builder().url(httpUrl).method("POST", body).build();
        } catch (Throwable throwable) { throwable.printStackTrace(); return new DownloadResult(); }
        // The backup folder is emptied and recreated before each request, so any swap below starts
        // with an empty backup.
        Utility.deleteRecursively(new File(backupDirPath), true);
        Utility.createDirectory(backupDirPath);
        // A non-timeout exception here adds one to cloud_failure_checks; at 15 failures in a row,
        // or whenever the stored version is "4000", the device is marked as cloud-outdated. HTTP
        // errors and failed replies do not add to the count, while any successful reply resets it
        // to 0.
        try (Response response = (retryCount == 0 ? httpClient : longTimeoutClient).newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                JsonObject jsonBody = gson.fromJson(response.body().charStream(), TypeToken.get(JsonObject.class));
                if (jsonBody != null && jsonBody.has("success") && jsonBody.get("success").getAsBoolean()) {
                    DownloadResult dlResult = new DownloadResult(); dlResult.flagOne = true;
                    try { prefs.putInt2(0, "cloud_failure_checks"); Device.instance.updateCloudOutdated(false); } catch (Exception ignored) {}
                    // When the engine is not initialised or skipDownload is set, the check counts
                    // as a success but no files are touched and flagFour stays false.
                    try { if (!Device.instance.engineInitialized) return dlResult; } catch (Throwable ignored) {}
                    if (skipDownload) return dlResult;
                    // A matching version, compared ignoring case, ends the call with nothing
                    // downloaded. base_url may be missing, which leaves baseUrl null so every
                    // downloadFile call returns false.
                    String newVersion = jsonBody.has("latest_version") ? jsonBody.get("latest_version").getAsString() : ""; if (currentVersion.equalsIgnoreCase(newVersion)) return dlResult; Utility.createDirectory(downloadDirPath); Utility.createDirectory(finalDirPath); String baseUrl = jsonBody.has("base_url") ? jsonBody.get("base_url").getAsString() : null;
                    // Hashes are used only when sha256_list has the same length as file_list;
                    // otherwise the list is cleared and files are matched by name alone. Files in
                    // the download folder that are not in file_list are deleted, so only listed
                    // leftovers from an earlier partial run are reused.
                    List<String> fileList = jsonBody.has("file_list") ? toStringList(jsonBody.get("file_list").getAsJsonArray()) : new ArrayList<>(); List<String> shaList = jsonBody.has("sha256_list") ? toStringList(jsonBody.get("sha256_list").getAsJsonArray()) : new ArrayList<>(); if (shaList.isEmpty() || shaList.size() != fileList.size()) shaList.clear(); String[] extraFiles; if ((extraFiles = new File(downloadDirPath).list()) != null) { for (String extraFile : extraFiles) if (!fileList.contains(extraFile)) new File(downloadDirPath, extraFile).delete(); }
                    // Without hashes, every name in the older "files" array is downloaded first;
                    // the first failure sets flagTwo, which also stops the file_list loop below.
                    if (shaList.isEmpty()) { JsonArray legacyFiles = jsonBody.has("files") ? jsonBody.get("files").getAsJsonArray() : null; if (legacyFiles != null) { for (int i = 0; i < legacyFiles.size(); i++) { if (!downloadFile(0, baseUrl, legacyFiles.get(i).getAsString())) { dlResult.flagTwo = true; break; } else dlResult.flagThree = true; } } }
                    List<FileLocation> filesToBackup = new ArrayList<>();
                    // A file found locally with a matching hash is reused, and queued for copying
                    // if it sits in the final folder; any other file is downloaded and, when a
                    // hash is known, checked again. Example: file_list [a, b] with a valid in
                    // final and b absent queues a, downloads b and sets flagThree.
                    for (int i = 0; i < fileList.size() && !dlResult.flagTwo; i++) {
                        String currentFile = fileList.get(i); String expectedSha = (i < shaList.size()) ? shaList.get(i) : null; FileLocation existingLocation = findLocalFile(currentFile, expectedSha);
                        if (existingLocation != null) { if (!existingLocation.directory.equalsIgnoreCase(downloadDirPath)) filesToBackup.add(existingLocation); }
                        else { if (!downloadFile(0, baseUrl, currentFile) || (expectedSha != null && findLocalFile(currentFile, expectedSha) == null)) { dlResult.flagTwo = true; break; } else dlResult.flagThree = true; }
                    }
                    // The swap runs only when at least one file was downloaded and none failed; if
                    // every file was already local, nothing is swapped and the version is not
                    // stored. Reused files are copied into the download folder first so it holds
                    // the complete set before final is replaced.
                    if (dlResult.flagThree && !dlResult.flagTwo) {
                        boolean success = true; for (FileLocation fileLoc : filesToBackup) { if (!Utility.copyFile(new File(fileLoc.directory, fileLoc.fileName), new File(downloadDirPath, fileLoc.fileName))) { success = false; break; } }
                        // final is moved to backup; if the move fails, backup is rebuilt and final
                        // is copied into it instead.
                        if (success) { if (!Utility.moveDirectory(new File(finalDirPath), new File(backupDirPath))) { Utility.deleteRecursively(new File(backupDirPath), true); Utility.createDirectory(backupDirPath); success = Utility.copyDirectory(new File(finalDirPath), new File(backupDirPath)); } }
                        // download is moved to final; if the move fails, final is emptied and the
                        // download folder's contents are moved into it.
                        if (success) { if (!Utility.moveDirectory(new File(downloadDirPath), new File(finalDirPath))) { Utility.deleteRecursively(new File(finalDirPath), true); Utility.createDirectory(finalDirPath); Utility.moveDirectoryContents(new File(downloadDirPath), new File(finalDirPath)); }
                            // A positive return from SDK.loadDatabase counts as success; only then
                            // is the new version stored, so a failed load leaves the old version
                            // in place to be retried on the next run.
                            if (SDK.loadDatabase() > 0) { Utility.deleteRecursively(new File(downloadDirPath), false); dlResult.flagFour = true; prefs.putString2("signature_engine2_version", newVersion); }
                            // the new database failed to load: put it back into the download folder and restore the backup
                            else { dlResult.flagTwo = true; if (!Utility.moveDirectory(new File(finalDirPath), new File(downloadDirPath))) { Utility.createDirectory(downloadDirPath); Utility.moveDirectoryContents(new File(finalDirPath), new File(downloadDirPath)); } Utility.deleteRecursively(new File(finalDirPath), true); Utility.createDirectory(finalDirPath); if (!Utility.moveDirectory(new File(backupDirPath), new File(finalDirPath))) Utility.moveDirectoryContents(new File(backupDirPath), new File(finalDirPath)); SDK.loadDatabase(); }
                        }
                    }
                    // The backup is cleared after every successful reply that gets this far,
                    // whether or not a swap took place.
                    Utility.deleteRecursively(new File(backupDirPath), false);
                    return dlResult;
                } else if (jsonBody != null && jsonBody.has("message") && jsonBody.get("message").getAsString().toLowerCase().contains("Invalid token".toLowerCase()) && canRetryToken && fetchCloudToken(0)) return updateEngine(retryCount, false);
                else return new DownloadResult();
            } else return new DownloadResult();
        } catch (SocketTimeoutException e) { e.printStackTrace(); if (retryCount == 0) { try { Thread.sleep(1000); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); } return updateEngine(retryCount + 1, canRetryToken); } return new DownloadResult(); } catch (Throwable throwable) { throwable.printStackTrace(); int current = prefs.prefs.getInt("cloud_failure_checks", 0) + 1; prefs.putInt2(current, "cloud_failure_checks"); if (current >= 15 || currentVersion.equals("4000")) Device.instance.updateCloudOutdated(true); return new DownloadResult(); }
    }

    /**
     * Posts the token and the stored vaccine version, default "4000", sent as an integer
     * version_id. Each returned version becomes a Vaccine entry in vaccines_list, and the id of
     * the last array entry becomes the stored signature_version. A reply without a "versions"
     * array, like any other failure, gives an empty result.
     */
    public final DownloadResult updateVaccines(int retryCount, boolean canRetryToken) {
        if (isStopped()) return new DownloadResult();
        String currentVersion = this.prefs.prefs.getString("signature_version", "4000");
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", this.prefs.getSecureString("key_cloud_token", ""));
        map.put("version_id", Integer.parseInt(currentVersion));
        RequestBody body = RequestBody.create(new JSONObject(map).toString(), jsonMediaType);
        Request request;
        try {
            HttpUrl httpUrl = parseUrl(Auth.reverseString(Auth.decrementChars(Auth.decrementChars("pqkutgx/oqth/upqkutgx/gxkvegvgf/rggf/vgi1krc1oqe0tcvuvegvqtr0krc11<urvvj"))));
            request = new Request.Builder().url(httpUrl).method("POST", body).build();
        } catch (Throwable throwable) { throwable.printStackTrace(); return new DownloadResult(); }
        try (Response response = (retryCount == 0 ? httpClient : longTimeoutClient).newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                JsonObject jsonBody = gson.fromJson(response.body().charStream(), TypeToken.get(JsonObject.class));
                if (jsonBody != null && jsonBody.has("success") && jsonBody.get("success").getAsBoolean()) {
                    JsonArray versionsArray = jsonBody.has("versions") ? jsonBody.get("versions").getAsJsonArray() : null;
                    if (versionsArray != null) {
                        DownloadResult dlResult = new DownloadResult();
                        dlResult.flagOne = true; dlResult.flagThree = false;
                        ArrayList<ActivityImmunity.Vaccine> vaccineList = this.prefs.getObjectList(ActivityImmunity.Vaccine.class, "vaccines_list");
                        final int maxEntries = 20;
                        // Only the last 20 entries are processed: with 25 versions, startIndex is
                        // 5 and indices 5 to 24 are read.
                        int startIndex = Math.max(0, versionsArray.size() - maxEntries);
                        String latestVersion = currentVersion;
                        for (int i = startIndex; i < versionsArray.size(); i++) {
                            dlResult.flagThree = true;
                            JsonObject versionObj = versionsArray.get(i).getAsJsonObject();
                            String newVersion = versionObj.get("id").getAsString();
                            String createdDate = versionObj.get("created_date").getAsString();
                            // Each entry is inserted at index 0, so later array entries end up
                            // nearer the front, and the list is cut back to 30 entries after each
                            // insert.
                            vaccineList.add(0, new ActivityImmunity.Vaccine(newVersion, createdDate));
                            if (vaccineList.size() > 30) vaccineList.subList(30, vaccineList.size()).clear();
                            // latestVersion takes the id of the final array entry; an empty array
                            // leaves the current version, so flagFour stays false.
                            if (i == versionsArray.size() - 1) latestVersion = newVersion;
                        }
                        if (dlResult.flagThree) this.prefs.putObjectList("vaccines_list", vaccineList);
                        // Example: stored "4000" and last id "4012" set flagFour and store "4012";
                        // equal ids store the same value again.
                        dlResult.flagFour = !currentVersion.equalsIgnoreCase(latestVersion);
                        this.prefs.putString2("signature_version", latestVersion);
                        return dlResult;
                    } else return new DownloadResult();
                } else if (jsonBody != null && jsonBody.has("message") && jsonBody.get("message").getAsString().toLowerCase().contains("Invalid token".toLowerCase()) && canRetryToken && fetchCloudToken(0)) return updateVaccines(retryCount, false);
                else return new DownloadResult();
            } else return new DownloadResult();
        } catch (SocketTimeoutException e) { e.printStackTrace(); if (retryCount == 0) { try { Thread.sleep(1000); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); } return updateVaccines(retryCount + 1, canRetryToken); } return new DownloadResult(); } catch (Throwable throwable) { throwable.printStackTrace(); return new DownloadResult(); }
    }

    /**
     * Posts form fields user and pass, each built by Auth helpers, and stores the returned token
     * with putSecureString. Returns true only when the reply has success true and a token field; a
     * single SocketTimeoutException is retried once, and there is no token retry here because this
     * method is the token source.
     */
    public final boolean fetchCloudToken(int retryCount) {
        if (isStopped()) return false;
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user", Auth.reverseString(Auth.incrementChars(Auth.incrementChars("gn_qn"))));
        formBuilder.add("pass", Auth.reverseString(Auth.incrementChars(Auth.incrementChars("|WJv6(Ou5^H*oI]L"))));
        RequestBody body = formBuilder.build();
        Request request;
        try {
            HttpUrl httpUrl = parseUrl(Auth.incrementChars(Auth.incrementChars(Auth.reverseString("lcimr+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))));
            request = new Request.Builder().url(httpUrl).method("POST", body).build();
        } catch (Throwable throwable) { throwable.printStackTrace(); return false; }
        try (Response response = (retryCount == 0 ? httpClient : longTimeoutClient).newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                JsonObject jsonBody = gson.fromJson(response.body().charStream(), TypeToken.get(JsonObject.class));
                if (jsonBody != null && jsonBody.has("success") && jsonBody.get("success").getAsBoolean() && jsonBody.has("token")) {
                    String token = jsonBody.get("token").getAsString(); this.prefs.putSecureString("key_cloud_token", token);
                    return true;
                } else return false;
            } else return false;
        } catch (SocketTimeoutException e) { e.printStackTrace(); if (retryCount == 0) { try { Thread.sleep(1000); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); } return fetchCloudToken(retryCount + 1); } return false; } catch (Throwable throwable) { throwable.printStackTrace(); return false; }
    }

    /**
     * Looks for fileName first in the download folder and then in the final folder, and returns
     * the first copy that exists and, when expectedSha256 is given, whose SHA-256 from ScanUtils
     * equals it exactly. A hashing error counts as a mismatch. The name must resolve inside both
     * folders, otherwise null is returned before any file is checked.
     */
    public final FileLocation findLocalFile(String fileName, String expectedSha256) {
        if (fileName == null || !isWithinDirectory(downloadDirPath, fileName) || !isWithinDirectory(finalDirPath, fileName)) return null;
        File file1 = new File(downloadDirPath, fileName);
        if (file1.exists()) {
            boolean hashMatches = true; if (expectedSha256 != null) { String actualSha256; try { actualSha256 = (String) ScanUtils.computeFileHashes(new String[]{"SHA-256"}, file1).get("SHA-256"); } catch (Throwable throwable) { throwable.printStackTrace(); actualSha256 = null; } hashMatches = expectedSha256.equals(actualSha256); }
            if (hashMatches) return new FileLocation(fileName, downloadDirPath);
        }
        File file2 = new File(finalDirPath, fileName);
        if (file2.exists()) {
            boolean hashMatches = true; if (expectedSha256 != null) { String actualSha256; try { actualSha256 = (String) ScanUtils.computeFileHashes(new String[]{"SHA-256"}, file2).get("SHA-256"); } catch (Throwable throwable) { throwable.printStackTrace(); actualSha256 = null; } hashMatches = expectedSha256.equals(actualSha256); }
            if (hashMatches) return new FileLocation(fileName, finalDirPath);
        } return null;
    }

    /**
     * Wraps HttpUrl.parse so that both a null result and a parse exception surface as
     * IllegalArgumentException; the inner "Malformed URL" exception is wrapped again as "Invalid
     * URL" with it as the cause. Callers catch Throwable around it.
     */
    public static HttpUrl parseUrl(String urlString) {
        try { HttpUrl httpUrl = null; try { httpUrl = HttpUrl.parse(urlString); } catch (IllegalArgumentException ignored) {} if (httpUrl != null) return httpUrl; else throw new IllegalArgumentException("Malformed URL: " + urlString); } catch (Exception e) { throw new IllegalArgumentException("Invalid URL: " + urlString, e); }
    }
    
    /**
     * Resolves both paths canonically, following "..", "." and symbolic links, and requires the
     * target to begin with the base plus a separator. "a/../b" passes, "../b" fails, and a name
     * that resolves to the folder itself, such as ".", fails because the separator is missing.
     */
    private static boolean isWithinDirectory(String dirPath, String fileName) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(dirPath, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) { return false; }
    }

    /**
     * Reads each element with getAsString and drops empty strings, so the returned size can be
     * smaller than the array; a nested array or object element throws and ends the caller's
     * request in its catch.
     */
    public static ArrayList<String> toStringList(JsonArray jsonArray) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) { String value = jsonArray.get(i).getAsString(); if (!value.isEmpty()) result.add(value); }
        return result;
    }

    /**
     * Pairs a file name with the folder it was found in; updateEngine compares directory with
     * downloadDirPath, ignoring case, to decide whether the file must be copied into the staging
     * set.
     */
    public static class FileLocation { public final String fileName; public final String directory; public FileLocation(String fileName, String directory) { this.fileName = fileName; this.directory = directory; } }

}
