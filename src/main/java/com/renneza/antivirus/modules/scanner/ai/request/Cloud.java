/*
 * Sends scan data to remote services through one shared Volley request queue: it fetches and
 * stores an access token, reports app, file and nested-file detections, looks up malware names by
 * hash or package, and checks whether an app is whitelisted. Request URLs and some parameters are
 * rebuilt at runtime by chaining Auth transforms over string literals. The report calls only queue
 * a request and hand the reply to CloudResponseListener, while the token, lookup and whitelist
 * calls block on a RequestFuture with a timeout. The token saved under key_cloud_token by
 * requestCloudToken is read back by every report and by the whitelist check, so it must be fetched
 * before those calls can authenticate.
 */
package com.renneza.antivirus.modules.scanner.ai.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.quarantine.AppQuarantine;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.utility.Engine;
import com.renneza.antivirus.modules.scanner.utility.Listener;
import com.renneza.antivirus.utility.Utility;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloudResponseListener;
import unnamed.PurchaseHandler;
import unnamed.SharedHelper;
import unnamed.SwitchingCallback;

public class Cloud {

    public static RequestQueue requestQueue;

    /**
     * Synchronized so that concurrent first calls create a single queue shared by every request in
     * this class.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            return requestQueue = Volley.newRequestQueue(context);
        else
            return requestQueue;
    }

    /**
     * With updateThread true the request is only queued, its reply goes to PurchaseHandler or
     * SwitchingCallback, and the method returns false at once; with false it waits for the reply
     * and returns true only after storing a token from a success response.
     */
    public static boolean requestCloudToken(final Context context, boolean updateThread, final Listener.CloudToken listener) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("user", Auth.reverseString(Auth.incrementChars(Auth.incrementChars("gn_qn"))));
        params.put("pass", Auth.reverseString(Auth.incrementChars(Auth.incrementChars("|WJv6(Ou5^H*oI]L"))));
        try {
            if (updateThread) {
                StringRequest token = new StringRequest(Request.Method.POST,
                        Auth.incrementChars(Auth.incrementChars(Auth.reverseString("lcimr+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))),
                        new PurchaseHandler(context, 3, listener),
                        new SwitchingCallback(4, listener)) {
                    @Override
                    public final Map<String, String> getParams() {
                        return params;
                    }
                };
                token.setRetryPolicy(new DefaultRetryPolicy());
                getRequestQueue(context).add(token);
            } else {
                // A RequestFuture serves as both listener and error listener, so get() yields the
                // body or throws on error.
                RequestFuture<String> tokenAsync = RequestFuture.newFuture();
                StringRequest token = new StringRequest(Request.Method.POST,
                        Auth.incrementChars(Auth.incrementChars(Auth.reverseString("lcimr+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))),
                        tokenAsync, tokenAsync) {
                    @Override
                    public final Map<String, String> getParams() {
                        return params;
                    }
                };
                token.setRetryPolicy(new DefaultRetryPolicy());
                getRequestQueue(context).add(token);

                // Volley delivers replies on the main thread, so this blocking wait must run off
                // it; a timeout, an error reply or an unparsable body throws and is caught below,
                // giving false.
                JSONObject data = new JSONObject(tokenAsync.get(5, TimeUnit.SECONDS));
                if (data.has("success") && data.getBoolean("success")) {
                    String value = data.getString("token");
                    // Saved for later use as the token parameter of the report and whitelist
                    // requests.
                    new TinyDB(context).putSecureString("key_cloud_token", value);
                    return true;
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    public static void logAppMalware(final Device device, final com.renneza.antivirus.modules.scanner.ai.match.Match match, boolean updateThread) {
        // Continues only for an app match whose root and nested files are not all logged yet; a
        // file match or a fully logged one returns here.
        if (!(match.areNestedFilesLogged() || !match.hasAppMatch())) {
            AppMatch appMatch = match.getAppMatch();
            // If package is a ignored never log
            if (Arrays.asList(AppQuarantine.ignoredPackages).contains(appMatch.getPkgName())) {
                return;
            }
            // Don't log if policy is not accepted
            if (!Settings.isPolicyAccepted(device)) {
                return;
            }
            // Exclude all match with only untrusted source tag from logging to cloud
            AbstractCollection tags = appMatch.getTags();
            // Skips a match whose single tag equals a newly built untrusted-source tag, which
            // relies on RuleTag equality.
            if (tags.size() == 1 && tags.contains(LifeRule.RuleTag.createUntrustedSourceTag()))
                return;

            // Add the malware name to the tags
            if (appMatch.isMalware()) {
                String theName = appMatch.getMalwareName();
                // Names that are null, empty or the literal text "null" are not added as tags.
                if (theName != null && !theName.isEmpty() && !theName.equals("null"))
                    tags.add(new LifeRule.RuleTag(theName, AI.Type.MALWARE));
            }

            String installer;
            try {
                // For an unknown package the lookup can return null or throw; both cases send an
                // empty installer.
                installer = device.getPackageManager().getInstallerPackageName(appMatch.getPkgName());
                installer = installer == null ? "" : installer;
            } catch (Exception ignore) {
                installer = "";
            }

            try {
                final HashMap<String, String> params = new HashMap<>();
                params.put("token", new TinyDB(device).getSecureString("key_cloud_token", ""));
                // Time is sent in whole seconds, so 12345678 ms becomes "12345".
                params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("md5", appMatch.getMd5());
                params.put("sha256", appMatch.getSha256());
                params.put("package_name", appMatch.getPkgName());
                // Tags go out as their list text, such as "[a, b]".
                params.put("detected", Arrays.toString(tags.toArray()));
                params.put("type", appMatch.getType().toString().toLowerCase());
                params.put("installer", installer);
                Gson gson = new Gson();
                // Engines are keyed by sha256; with no entry an empty set is sent, which Gson
                // writes as "[]".
                final HashSet<Engine> engines = appMatch.getEngines().get(appMatch.getSha256());
                params.put("engine", gson.toJson(engines == null ? new HashSet<Engine>() : engines));
                params.put("app_version", "2.5");
                params.put("app_version_code", String.valueOf(2501));
                params.put("device", Utility.getDeviceName());
                params.put("android_version", String.valueOf(Build.VERSION.SDK_INT));

                // App reports are sent as form fields through getParams, while file and
                // nested-file reports post a JSON body.
                StringRequest request = new StringRequest(Request.Method.POST,
                        Auth.reverseString(Auth.decrementChars(Auth.decrementChars("ogvk/ekvukvcvu/ffc1krc1oqe0tcvuvegvqtr0krc11<urvvj"))),
                        new CloudResponseListener(match, appMatch, device, params, updateThread, 1),
                        new SharedHelper(11)) {
                    @Override
                    public final Map<String, String> getParams() {
                        return params;
                    }
                };
                // The shared tag lets every pending report be cancelled together with
                // RequestQueue.cancelAll.
                request.setTag("tag_log_malware");
                request.setRetryPolicy(new DefaultRetryPolicy());
                // Any failure while building or queuing the request is swallowed, so the match
                // stays unlogged and a later call can report it again.
                getRequestQueue(device).add(request);
            } catch (Throwable e) {
            }
        }
    }

    public static void logFileMalware(final Device device, final com.renneza.antivirus.modules.scanner.ai.match.Match match, boolean updateThread) {
        // Same gate as logAppMalware, applied to file matches: it returns unless a file match
        // exists that is not fully logged.
        if (!(match.areNestedFilesLogged() || !match.hasFileMatch())) {
            final FileMatch fileMatch = match.getFileMatch();
            // Dont log if policy is not accepted
            if (!Settings.isPolicyAccepted(device)) {
                return;
            }

            // Collect tags, detected rules and the malware name
            ArrayList<Object> detectedInfo = new ArrayList<>(fileMatch.getTags());
            detectedInfo.addAll(fileMatch.getDetectedRules());
            detectedInfo.add(fileMatch.getMalwareName());
            final String tags_joined = Arrays.toString(detectedInfo.toArray());
            try {
                Gson gson = new Gson();

                // Values are Objects so that engine can be a nested JSONArray inside the JSON
                // body.
                final HashMap<String, Object> params = new HashMap<>();
                params.put("token", new TinyDB(device).getSecureString("key_cloud_token", ""));
                params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("md5", fileMatch.getMd5());
                params.put("sha256", fileMatch.getSha256());
                params.put("name", fileMatch.getFPath());
                params.put("package_name", fileMatch.getPName());
                params.put("detected", tags_joined);
                params.put("type", fileMatch.getType().toString().toLowerCase());
                params.put("app_version", "2.5");
                params.put("app_version_code", String.valueOf(2501));
                params.put("device", Utility.getDeviceName());
                params.put("android_version", String.valueOf(android.os.Build.VERSION.SDK_INT));

                JSONArray jsonEngines = new JSONArray();
                final HashSet<Engine> engines = fileMatch.getEngines().get(fileMatch.getSha256());
                // An engine whose Gson text JSONObject cannot parse is skipped, and the rest are
                // still sent.
                for (Engine engine : engines != null ? engines : new HashSet<Engine>()) {
                    try {
                        JSONObject jobj = new JSONObject(gson.toJson(engine));
                        jsonEngines.put(jobj);
                    } catch (JSONException ex) {
                    }
                }
                params.put("engine", jsonEngines);

                // The params map becomes the JSON body, so values keep their JSON types and engine
                // stays a nested array.
                JsonObjectRequest jor = new JsonObjectRequest(Auth.reverseString(Auth.decrementChars(Auth.decrementChars("ogvk/ekvukvcvu/gnkh/ffc1krc1oqe0tcvuvegvqtr0krc11<urvvj"))),
                        new JSONObject(params),
                        new CloudResponseListener(match, fileMatch, device, params, updateThread, 0),
                        new SharedHelper(11));
                jor.setTag("tag_log_malware");
                // A 2500 ms first timeout with two retries and multiplier 1.0, so each retry
                // doubles the timeout: 2500, then 5000, then 10000 ms.
                jor.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 1.0f));
                getRequestQueue(device).add(jor);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports one nested file of an app or file match, naming it as the container path plus "/"
     * plus the nested path.
     */
    public static void logNestedFileMalware(Device device, final AppMatch.NestedFile nestedFile, final com.renneza.antivirus.modules.scanner.ai.match.Match match, final String theName, boolean updateThread) {
        try {
            Gson gson = new Gson();
            // Create params for request
            final HashMap<String, Object> params = new HashMap<>();
            params.put("token", new TinyDB(device).getSecureString("key_cloud_token", ""));
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));

            if (match.hasAppMatch()) {
                final AppMatch appMatch = match.getAppMatch();

                String fileName;
                try {
                    // Uses the installed APK path when the package is found, giving a name such as
                    // "/data/app/x/base.apk/classes.dex"; otherwise the package name is used as
                    // the container.
                    ApplicationInfo app = device.getPackageManager().getApplicationInfo(appMatch.getPkgName(), 0);
                    fileName = new File(app.publicSourceDir).getAbsolutePath();
                } catch (Throwable ex) {
                    fileName = appMatch.getPkgName();
                }

                params.put("name", fileName + "/" + nestedFile.getPath());

                params.put("package_name", appMatch.getPkgName());
                // Add the malware name
                params.put("detected", theName);
                // Add the nested File md5
                params.put("md5", nestedFile.getMd5());
                // Add the nested File sha256
                params.put("sha256", nestedFile.getSha256());
                // Add the match type
                params.put("type", appMatch.getType().toString().toLowerCase());

                JSONArray jsonEngines = new JSONArray();
                // Engines are looked up by the nested file's sha256, not by the container's.
                final HashSet<Engine> engines = appMatch.getEngines().get(nestedFile.getSha256());
                for (Engine engine : engines != null ? engines : new HashSet<Engine>()) {
                    try {
                        JSONObject jobj = new JSONObject(gson.toJson(engine));
                        jsonEngines.put(jobj);
                    } catch (JSONException ignored) {
                    }
                }
                params.put("engine", jsonEngines);
            } else {
                // A match with neither side sends only the shared fields below.
                if (match.hasFileMatch()) {
                    final FileMatch fileMatch = match.getFileMatch();

                    params.put("name", fileMatch.getFPath() + "/" + nestedFile.getPath());

                    params.put("package_name", fileMatch.getPName());
                    // Add the malware name
                    params.put("detected", theName);
                    // Add the nested File md5
                    params.put("md5", nestedFile.getMd5());
                    // Add the nested File sha256
                    params.put("sha256", nestedFile.getSha256());
                    // Add the match type
                    params.put("type", fileMatch.getType().toString().toLowerCase());

                    JSONArray jsonEngines = new JSONArray();
                    final HashSet<Engine> engines = fileMatch.getEngines().get(nestedFile.getSha256());
                    for (Engine engine : engines != null ? engines : new HashSet<Engine>()) {
                        try {
                            JSONObject jobj = new JSONObject(gson.toJson(engine));
                            jsonEngines.put(jobj);
                        } catch (JSONException ignored) {
                        }
                    }
                    params.put("engine", jsonEngines);
                }
            }

            params.put("app_version", "2.5");
            params.put("app_version_code", String.valueOf(2501));
            params.put("device", Utility.getDeviceName());
            params.put("android_version", String.valueOf(android.os.Build.VERSION.SDK_INT));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Auth.reverseString(Auth.decrementChars(Auth.decrementChars("ogvk/ekvukvcvu/gnkh/ffc1krc1oqe0tcvuvegvqtr0krc11<urvvj"))),
                    new JSONObject(params),
                    new CloudResponseListener(device, nestedFile, match, theName, updateThread),
                    new SharedHelper(11));
            jsonObjectRequest.setTag("tag_log_malware");
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 1.0f));
            // Any failure before queuing is swallowed, so nothing is sent and the caller is not
            // told.
            getRequestQueue(device).add(jsonObjectRequest);

        } catch (Throwable e) {
        }
    }

    /**
     * Returns a map from package name, sha256 or md5 to the malware name the service gives; it is
     * empty when the fake-app check fires, the request fails, times out or replies without
     * success.
     */
    public static HashMap queryMalwareInfo(Context context, Set<String> fileIds, Set<String> md5s, Set<String> appIds, HashSet rules, String requestId) {

        HashMap theMap = new HashMap();

        if (!Settings.isFakeAppDetected(context)) {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("key", Auth.incrementChars(Auth.incrementChars(Auth.reverseString("4i7dui@ss66ferTH"))));
            params.put("version", "");
            params.put("shas", fileIds != null ? TextUtils.join(",", fileIds) : "");
            params.put("md5s", md5s != null ? TextUtils.join(",", md5s) : "");
            params.put("packages", appIds != null ? TextUtils.join(",", appIds) : "");
            params.put("check_latest_version", true);

            // The rules set is only cleared, never filled here; a set that refuses clear() is left
            // as it was.
            if (rules != null) {
                try {
                    rules.clear();
                } catch (Throwable ignored) {
                }
            }

            JSONObject data = null;
            RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(
                    Auth.reverseString(Auth.decrementChars(Auth.decrementChars("qhpk/ucju/ugicmecr/gxkvegvgf/rggf/vgi1krc1oqe0tcvuvegvqtr0krc11<urvvj"))),
                    new JSONObject(params), requestFuture, requestFuture);
            request.setRetryPolicy(new DefaultRetryPolicy());
            // Tagged with requestId so the caller can cancel this lookup through the queue.
            request.setTag(requestId);
            getRequestQueue(context).add(request);

            try {
                // Blocks up to ten seconds, so it must run off the main thread.
                data = requestFuture.get(10, TimeUnit.SECONDS);

                // A reply without a success key throws JSONException, which is caught below and
                // still returns the empty map.
                if (!data.getBoolean("success"))
                    return theMap;

                JSONObject results = data.has("result") ?
                        data.getJSONObject("result") : null;
                if (results == null)
                    return theMap;

                JSONObject packages = results.has("packages") ?
                        results.getJSONObject("packages") : null;
                if (packages != null) {
                    // All three sections write into one map in the order packages, shas, md5s, so
                    // a key repeated across sections keeps the last value written.
                    for (Iterator<String> it = packages.keys(); it.hasNext(); ) {
                        String key = it.next();

                        // If an entry lacks a malware field, getString throws and the map keeps
                        // only the entries added before it.
                        theMap.put(key, packages.getJSONObject(key).getString("malware"));
                    }
                }

                JSONObject sha256s = results.has("shas") ?
                        results.getJSONObject("shas") : null;
                if (sha256s != null) {
                    for (Iterator<String> it = sha256s.keys(); it.hasNext(); ) {
                        String key = it.next();

                        theMap.put(key, sha256s.getJSONObject(key).getString("malware"));
                    }
                }

                JSONObject md5sary = results.has("md5s") ?
                        results.getJSONObject("md5s") : null;
                if (md5sary != null) {
                    for (Iterator<String> it = md5sary.keys(); it.hasNext(); ) {
                        String key = it.next();

                        theMap.put(key, md5sary.getJSONObject(key).getString("malware"));
                    }
                }
            } catch (TimeoutException ex) {
                ex.printStackTrace();
            } catch (ExecutionException ex) {
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return theMap;
    }

    /**
     * Blocks up to five seconds and returns true only when the reply has success true and result
     * true; any error or timeout gives false.
     */
    public static boolean isWhitelisted(Context context, String sha256, String packageName, String certSha1, boolean updateThread) {
        if (!Settings.isFakeAppDetected(context)) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("token", new TinyDB(context).getSecureString("key_cloud_token", ""));
            params.put("sha256", sha256);
            params.put("package_name", packageName);
            params.put("certificate_sha1", certSha1);

            JSONObject data;
            RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(
                    Auth.incrementChars(Auth.incrementChars(Auth.reverseString("iacfa-rqgjcrgfu-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))),
                    new JSONObject(params), requestFuture, requestFuture);
            request.setRetryPolicy(new DefaultRetryPolicy());
            request.setTag("tag_check_whitelist");
            getRequestQueue(context).add(request);
            try {
                data = requestFuture.get(5, TimeUnit.SECONDS);
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("result") && data.getBoolean("result")) {
                        return true;
                    }
                } else {
                    // On an invalid-token reply with updateThread true, it fetches a new token in
                    // blocking mode and retries once with updateThread false, so the retry cannot
                    // recurse again.
                    if (data.has("message") && data.getString("message").contains("Invalid token") && updateThread) {
                        if (requestCloudToken(context, false, new SharedHelper(12)))
                            return isWhitelisted(context, sha256, packageName, certSha1, false);
                    }
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }

        return false;
    }
}
