/*
 * Runs as a WorkManager job that pulls detection data from remote endpoints and stores it on the
 * device. Rule sets go into TinyDB preferences, engine database files go under
 * filesDir/database/final, and vaccine versions go into a stored list. doWork first calls
 * downloadRules for one rule set. A worker tagged as the initial check stops there; otherwise it
 * fetches a second rule set, then the engine database, then vaccines. Each fetch posts the saved
 * cloud token and last stored version, and on an "Invalid token" reply calls requestCloudToken
 * once and repeats with recursive set to false.
 */
package com.renneza.antivirus.service.worker

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.drweb.engine.SDK
import com.renneza.antivirus.Device
import com.renneza.antivirus.R
import com.renneza.antivirus.TinyDB
import com.renneza.antivirus.activity.ActivityImmunity
import com.renneza.antivirus.activity.settings.Settings
import com.renneza.antivirus.modules.scanner.ai.request.Auth
import com.renneza.antivirus.utility.Logfile
import com.renneza.antivirus.utility.MessageEvent
import com.renneza.antivirus.utility.Utility
import com.renneza.antivirus.utility.notification.NotificationHelper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okio.BufferedSink
import okio.buffer
import okio.sink
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Each run builds fresh field values, so the paths, TinyDB handle and HTTP client belong to a
 * single doWork call.
 */
class DownloadSignWorker(context: Context, private val workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    /**
     * Directory the engine loads its database from; downloadFile only ever writes inside it.
     */
    val finalPath: String =
        File(applicationContext.filesDir, "database/final").absolutePath
    /**
     * Holds a copy of finalPath taken before an engine update, so a failed download or load can be
     * rolled back.
     */
    val backupPath: String =
        File(applicationContext.filesDir, "database/backup").absolutePath
    val tinyDb: TinyDB = TinyDB(context)
    /**
     * When true, updateEngineDatabase still contacts the server but skips replacing the database
     * files even if the version differs.
     */
    val updateDisabled: Boolean = Settings.isFakeApp(context)
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * Shared by the JSON calls; downloadFile builds its own client per file instead.
     */
    val httpClient: OkHttpClient =
        OkHttpClient.Builder()
            .build()

    override fun doWork(): Result {
        val tags = workerParameters.tags
        tags.toTypedArray().contentToString()
        // The first rule set's result decides the outcome only for a worker carrying the
        // initial-check tag.
        val format = downloadRules(
            Auth.unscramble(Auth.unscramble(Auth.decode("mdlg+cjsp+cdgj+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))),
            "key_life_rule_version",
            "life_rules_names",
            true
        )
        // A failed initial check returns retry, so WorkManager schedules it again rather than
        // giving up.
        if (tags.contains("tag-initial-signature-check")) {
            return if (format.success) Result.success() else Result.retry()
        } else {
            // The second rule set's result is ignored; its failure does not change the worker
            // result.
            downloadRules(
                Auth.unscramble(Auth.unscramble(Auth.decode("mdlg+cjsp+cjgd+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))),
                "key_file_rule_version",
                "file_rules_names",
                true
            )
            // Only the engine result decides success or failure here, and failure ends with
            // Result.failure, which WorkManager does not retry.
            val engineResult = updateEngineDatabase(true)
            return if (engineResult.success) {
                // Vaccine and engine "retry" flags mean the stored version moved; rule version
                // changes do not count. For example, vaccines false and engine true gives updated
                // = true.
                var updated = fetchVaccines(true).retry || engineResult.retry
                val outputData = Data.Builder()
                    .putBoolean(ARG_DB_VERSION_CHANGED, updated)
                    .build()
                // Both the input flag and a changed version are needed; enqueueSignatureCheck
                // below always sets the flag to false, so requests made there never reach this
                // notification.
                if (workerParameters.inputData.getBoolean(ARG_NOTIFY_USER_ON_SUCCESS, false) &&
                    outputData.getBoolean(ARG_DB_VERSION_CHANGED, false)
                ) {
                    val context = applicationContext
                    // Both engine versions are shown joined by a slash, for example "a/b".
                    val version = Settings.getSignatureEngineVersion(context, true) +
                            "/" +
                            Settings.getSignatureEngine2Version(context, true)
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    if (notificationManager != null) {
                        val message = String.format(
                            Locale.getDefault(), context.getString(R.string.trimLine), version
                        )
                        val builder = NotificationHelper.getBuilder(
                            2,
                            context,
                            "signature_update",
                            "Signature Update"
                        )
                        builder.setContentTitle(context.getString(2131886900))
                        builder.setContentText(message)
                        builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
                        builder.setContentIntent(
                            NotificationHelper.getPendingIntent(context, ActivityImmunity::class.java)
                        )
                        // The fixed id means a later update notification replaces an earlier one
                        // instead of stacking.
                        notificationManager.notify(1001, builder.build())
                        Logfile.log(context, String.format(context.getString(2131886402), version))
                    }
                }

                // Recorded on every successful engine response, even when nothing changed.
                tinyDb.preferences.edit()
                    .putLong("key_last_entry_scan_general", System.currentTimeMillis())
                    .apply()
                // Lets any subscriber on the default EventBus refresh its vaccine display.
                EventBus.getDefault().post(MessageEvent("event_update_card_vaccine"))

                Result.success(outputData)
            } else {
                Result.failure()
            }
        }
    }

    /**
     * Posts the token and stored version for one rule set, saves each returned rule under its own
     * key, and keeps the list of rule names under key_rules in step. Returns a fresh
     * DownloadResult with nothing set on any HTTP, parse or server failure, and sets retry when
     * the server's version differs.
     */
    fun downloadRules(
        url: String,
        key_version: String,
        key_rules: String,
        recursive: Boolean
    ): DownloadResult {
        if (isStopped) return DownloadResult()

        // Empty on first run, so the server receives an empty version.
        val old_version = tinyDb.preferences.getString(key_version, "")

        val json = JSONObject(
                hashMapOf(
                    "token" to tinyDb.preferences.getString("key_cloud_token", ""),
                    "version" to old_version
                )
        ).toString()

        val request = Request.Builder()
            .url(url)
            .post(json.toRequestBody(jsonMediaType))
            .build()

        try {
            // use closes the response on every path, including the early returns inside.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return DownloadResult()
                val responseBody = response.body ?: return DownloadResult()

                val jsonResponse = JSONObject(responseBody.string())
                if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                    return DownloadResult().apply {
                        success = true
                        junk = false
                        // Current names of stored rules; entries are added and removed below
                        // before the list is written back.
                        val arrayList: ArrayList<String> = tinyDb.getListString(key_rules)

                        var rules: JSONObject? = null
                        try {
                            if (jsonResponse.has("rules")) rules =
                                jsonResponse.getJSONObject("rules")
                            if (rules != null) {
                                val it = rules.keys()
                                while (it.hasNext()) {
                                    // junk records that at least one rule was added or removed, so
                                    // the name list is only rewritten when needed.
                                    junk = true
                                    val key = it.next()
                                    val rule_json =
                                        rules.getJSONObject(key).getString("rule_json")
                                    // Prevents duplicate names when the server resends a rule that
                                    // is already stored.
                                    if (!arrayList.contains(key)) arrayList.add(key)
                                    tinyDb.putString2(key, rule_json)
                                }
                            }
                        } catch (ignored: JSONException) {
                        }

                        var removedRules: JSONArray? = null
                        try {
                            if (jsonResponse.has("removed-rules")) removedRules =
                                jsonResponse.getJSONArray("removed-rules")
                            if (removedRules != null) {
                                for (i in 0 until removedRules.length()) {
                                    junk = true
                                    val key = removedRules.getString(i)
                                    arrayList.remove(key)
                                    // Deletes the rule body stored under that key, matching its
                                    // removal from the name list.
                                    tinyDb.preferences.edit().remove(key).apply()
                                }
                            }
                        } catch (ignored: JSONException) {
                        }

                        if (junk) tinyDb.putListString(key_rules, arrayList)

                        // A missing "version" throws here; the outer catch then returns an empty
                        // result, although rules were already written. Otherwise the comparison
                        // ignores case, so old "12" and new "13" give retry = true.
                        retry =
                            !old_version.equals(jsonResponse.getString("version"), true)
                        tinyDb.putString2(key_version, jsonResponse.getString("version"))
                    }
                } else {
                    // Only one token refresh is attempted: the recursive call passes false, so a
                    // second "Invalid token" falls through to the empty result.
                    if (jsonResponse.has("message") &&
                        jsonResponse.getString("message").lowercase()
                            .contains("Invalid token".lowercase()) &&
                        recursive
                    ) {
                        return if (requestCloudToken()) downloadRules(
                            url,
                            key_version,
                            key_rules,
                            false
                        )
                        else DownloadResult()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return DownloadResult()
    }

    /**
     * Streams baseUrl/fileName into finalPath, overwriting any file of that name, and returns
     * false on a stopped worker, an unsafe name, an HTTP error or any exception.
     */
    fun downloadFile(baseUrl: String, fileName: String): Boolean {
        if (isStopped) return false

        val client = OkHttpClient()

        val request = Request.Builder()
            .url("$baseUrl/$fileName")
            .build()

        var sink: BufferedSink? = null
        return try {
            // The name is checked before any request, so a name escaping finalPath makes no
            // network call.
            val target = resolveInFinalPath(fileName) ?: return false
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return false
                val body = response.body ?: return false

                // The sink is opened inside use but closed in finally, so it is released even when
                // writeAll throws.
                sink = target.sink().buffer()
                sink?.writeAll(body.source())
            }
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        } finally {
            try {
                sink?.close()
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Compares canonical paths so that "../" parts or symlinks cannot point outside finalPath. For
     * example, "a/../../x" resolves above base and yields null. An empty name or "." resolves to
     * base itself, which lacks the trailing separator, so it is also rejected.
     */
    private fun resolveInFinalPath(fileName: String): File? {
        val base = File(finalPath).canonicalFile
        val target = File(base, fileName).canonicalFile
        return if (target.path.startsWith(base.path + File.separator)) target else null
    }

    /**
     * Checks the engine version with the server and, when newer, rebuilds finalPath from the
     * listed files. It loads the result through SDK.loadDatabase and rolls back to the backup on
     * failure. retry is set only when a new database loaded and its version was saved.
     */
    fun updateEngineDatabase(recursive: Boolean): DownloadResult {
        if (isStopped) return DownloadResult()

        // "0" is the default when no engine version has been stored yet.
        val old_version = tinyDb.preferences.getString("signature_engine2_version", "0")
        val json = JSONObject(
                hashMapOf(
                    "token" to tinyDb.preferences.getString("key_cloud_token", ""),
                    "version" to old_version
                )
        ).toString()

        val request = Request.Builder()
            .url(Auth.unscramble(Auth.unscramble(Auth.decode("lmgqpct+kmpd+qcjgd+cpsr_legq+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))))
            .post(json.toRequestBody(jsonMediaType))
            .build()

        // Clears any old backup and makes sure both directories exist; this runs before every
        // request, including the repeat after a token refresh.
        val getPathBackup = {
            Utility.deleteRecursively(File(backupPath), true)
            Utility.createDirectory(backupPath)
            Utility.createDirectory(finalPath)
        }
        getPathBackup()

        try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return DownloadResult()
                val responseBody = response.body ?: return DownloadResult()
                val jsonResponse = JSONObject(responseBody.string())

                if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                    return DownloadResult().apply {
                        success = true

                        try {
                            // A successful server reply resets the failure counter that the catch
                            // block below increments.
                            tinyDb.putInt2(0, "cloud_failure_checks")
                            Device.instance.updateCloudOutdated(false)
                        } catch (ignored: Exception) {
                        }

                        try {
                            // If the engine is not ready, the method reports success without
                            // touching files. An exception from this check is ignored and the
                            // update goes ahead.
                            if (!Device.instance.isEngineReady) {
                                return this
                            }
                        } catch (ignored: Throwable) {
                        }

                        val latestVersion = jsonResponse.getString("latest_version")
                        // Case-insensitive version comparison; a differing version with updates
                        // disabled falls through and returns success with no file changes.
                        if (!old_version.equals(latestVersion, true) && !updateDisabled) {
                            junk = true

                            // Snapshot of the live files, restored by both rollback branches
                            // below.
                            Utility.copyDirectory(File(finalPath), File(backupPath))

                            val cacheFiles = mutableListOf<String>()

                            // Download Database Files
                            run {
                                // First pass downloads every name in "files"; one failure clears
                                // junk and skips the remaining passes.
                                val base_url = jsonResponse.getString("base_url")
                                val files = jsonResponse.getJSONArray("files")
                                for (i in 0 until files.length()) {
                                    if (!downloadFile(base_url, files.getString(i))) {
                                        junk = false
                                        break
                                    }
                                }
                            }

                            // Verify files and download if necessary
                            if (junk) {
                                // Second pass treats "file_list" as the full set to keep,
                                // recording each name and downloading any that are missing. A name
                                // rejected by resolveInFinalPath also fails downloadFile, which
                                // clears junk.
                                run {
                                    val base_url = jsonResponse.getString("base_url")
                                    val fileJson = jsonResponse.getJSONArray("file_list")

                                    for (i in 0 until fileJson.length()) {
                                        val fileName = fileJson.getString(i)
                                        cacheFiles.add(fileName)

                                        val target = resolveInFinalPath(fileName)
                                        if (target == null || !target.exists()) {
                                            if (!downloadFile(base_url, fileName)) {
                                                junk = false

                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // Remove old Files
                            if (junk) {
                                // Deletes top-level entries of finalPath that are not in
                                // file_list. This runs only after both passes completed, so
                                // cacheFiles is complete at that point.
                                run {
                                    File(finalPath).list()?.forEach { fileName ->
                                        if (!cacheFiles.contains(fileName)) File(
                                            finalPath,
                                            fileName
                                        ).delete()
                                    }
                                }
                            }

                            // Load Database
                            if (junk) {
                                // A count of zero or less is taken as a failed load: finalPath is
                                // wiped, refilled from backup and loaded again.
                                if (SDK.loadDatabase() <= 0) {
                                    junk = false

                                    Utility.deleteRecursively(File(finalPath), true)
                                    Utility.createDirectory(finalPath)
                                    Utility.restoreDirectory(File(backupPath), File(finalPath))
                                    SDK.loadDatabase()
                                } else {
                                    // The new version is saved only after a good load, so a failed
                                    // update is attempted again on the next run against the old
                                    // version.
                                    retry = true
                                    tinyDb.putString2(
                                        "signature_engine2_version",
                                        latestVersion
                                    )
                                }
                            } else {
                                // Any download failure restores the backup and reloads it, so the
                                // engine keeps its previous database.
                                Utility.deleteRecursively(File(finalPath), true)
                                Utility.createDirectory(finalPath)
                                Utility.restoreDirectory(File(backupPath), File(finalPath))
                                SDK.loadDatabase()
                            }

                            // The backup is deleted after either outcome.
                            Utility.deleteRecursively(File(backupPath), true)
                        }
                    }
                } else {
                    if (jsonResponse.has("message") &&
                        jsonResponse.getString("message").lowercase()
                            .contains("Invalid token".lowercase()) &&
                        recursive
                    ) {
                        return if (requestCloudToken()) updateEngineDatabase(false)
                        else DownloadResult()
                    }
                }
            }
        } catch (e: Throwable) {
            // Counts consecutive failures of this call. For example, a counter at 4 becomes 5 and
            // marks the cloud data as outdated; a stored version of "4000" marks it on the first
            // failure.
            e.printStackTrace()

            val cloud_failure_checks_number =
                tinyDb.preferences.getInt("cloud_failure_checks", 0) + 1
            tinyDb.putInt2(cloud_failure_checks_number, "cloud_failure_checks")
            if (cloud_failure_checks_number >= 5 || old_version == "4000") Device.instance.updateCloudOutdated(
                true
            )
        }

        return DownloadResult()
    }

    /**
     * Asks the server for vaccine versions newer than the stored one, prepends them to the stored
     * list, and saves the newest id. retry is set when that id differs from the stored one.
     */
    fun fetchVaccines(recursive: Boolean): DownloadResult {
        if (isStopped) return DownloadResult()

        run {
            // "4000" is the default when nothing is stored; the value is sent as an integer, so it
            // must be numeric.
            val old_version = tinyDb.preferences.getString("signature_version", "4000") as String
            val json = JSONObject(
                    hashMapOf(
                        "token" to tinyDb.preferences.getString("key_cloud_token", ""),
                        "version_id" to old_version.toInt()
                    )
            ).toString()

            val request = Request.Builder()
                .url(Auth.decode(Auth.decipher(Auth.decipher("pqkutgx/oqth/upqkutgx/gxkvegvgf/rggf/vgi1krc1oqe0tcvuvegvqtr0krc11<urvvj"))))
                .post(json.toRequestBody(jsonMediaType))
                .build()

            try {
                httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return DownloadResult()
                    val responseBody = response.body ?: return DownloadResult()
                    val jsonResponse = JSONObject(responseBody.string())

                    if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                        val versions = if (jsonResponse.has("versions")) {
                            jsonResponse.getJSONArray("versions")
                        } else null

                        // A successful reply without "versions" is treated like a failure.
                        if (versions == null) return DownloadResult()

                        return DownloadResult().apply {
                            success = true
                            junk = false

                            val arrayList: ArrayList<ActivityImmunity.Vaccine> =
                                tinyDb.getListObject(
                                    ActivityImmunity.Vaccine::class.java,
                                    "vaccines_list"
                                )

                            var vaccineID = old_version
                            // Only the last 20 entries are read; for example, 30 versions gives
                            // indices 10 to 29.
                            for (i in max(0, versions.length() - 20) until versions.length()) {
                                junk = true
                                val json = versions.getJSONObject(i)
                                val id = json.getString("id")
                                val created = json.getString("created_date")
                                val vaccine = ActivityImmunity.Vaccine(id, created)
                                // Each entry is inserted at the front, so the last array entry
                                // ends up first. The list is capped at 50 by dropping the tail.
                                arrayList.add(0, vaccine)
                                if (arrayList.size > 50) arrayList.removeAt(arrayList.size - 1)
                                // The last array entry supplies the new stored id. With an empty
                                // array, vaccineID stays old_version, so junk and retry both stay
                                // false.
                                if (i == versions.length() - 1) {
                                    vaccineID = id
                                }
                            }
                            if (junk) tinyDb.putListObject("vaccines_list", arrayList)

                            retry = !old_version.equals(vaccineID, true)
                            tinyDb.putString2("signature_version", vaccineID)
                        }
                    } else if (jsonResponse.has("message") &&
                        jsonResponse.getString("message").lowercase()
                            .contains("Invalid token".lowercase()) &&
                        recursive
                    ) {
                        return if (requestCloudToken()) fetchVaccines(false)
                        else DownloadResult()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return DownloadResult()
    }

    /**
     * Posts form credentials and stores the returned token under key_cloud_token. Returns true
     * only when the reply has success true and a token; every failure, including exceptions,
     * returns false.
     */
    fun requestCloudToken(): Boolean {
        if (isStopped) return false

        run {
            val formBody = FormBody.Builder()
                .add("user", Auth.decode(Auth.unscramble(Auth.unscramble("gn_qn"))))
                .add("pass", Auth.decode(Auth.unscramble(Auth.unscramble("|WJv6(Ou5^H*oI]L"))))
                .build()

            val request = Request.Builder()
                .url(Auth.unscramble(Auth.unscramble(Auth.decode("lcimr+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))))
                .post(formBody)
                .build()

            try {
                httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return false
                    val responseBody = response.body ?: return false
                    val jsonResponse = JSONObject(responseBody.string())

                    if (jsonResponse.has("success") && jsonResponse.getBoolean("success") &&
                        jsonResponse.has("token")
                    ) {
                        val token = jsonResponse.getString("token")
                        tinyDb.putString2("key_cloud_token", token)
                        return true
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return false
    }

    companion object {
        const val ARG_NOTIFY_USER_ON_SUCCESS = "notify_user_on_success"
        const val ARG_DB_VERSION_CHANGED = "db_version_changed"

        /**
         * Builds and enqueues a one-time signature check. It never adds the initial-check tag, so
         * doWork takes its full path and no success notification is requested.
         */
        @JvmStatic
        fun enqueueSignatureCheck(
            manually: Boolean,
            withDelay: Boolean,
            existingWorkPolicy: ExistingWorkPolicy
        ) {
            try {
                val inputData = Data.Builder()
                    .putBoolean(ARG_NOTIFY_USER_ON_SUCCESS, false)
                    .build()

                val workRequest =
                    OneTimeWorkRequest.Builder(DownloadSignWorker::class.java).apply {
                        addTag("tag-signature-check")
                        addTag(if (manually) "tag-manually-check" else "tag-periodic-check")
                        setInputData(inputData)

                        // On SDK 31 and above, a manual run is expedited, and it falls back to
                        // normal work when the expedited quota is used up. Manual runs get no
                        // network constraint.
                        if (manually) {
                            // Run manual checks (on demand) as expedited work where supported
                            if (Build.VERSION.SDK_INT >= 31) {
                                setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                            }
                        } else {
                            // Set up constraints for background checks (periodically)
                            setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                            )

                            // Background checks need a connected network and may wait an hour
                            // before their first run.
                            if (withDelay) {
                                setInitialDelay(1, TimeUnit.HOURS)
                            }
                        }
                    }.build()

                // The unique name means existingWorkPolicy decides what happens when a check with
                // that name is already queued or running.
                Device.instance.workManager.enqueueUniqueWork(
                    "signature-check",
                    existingWorkPolicy,
                    listOf(workRequest)
                )
            } catch (e: Throwable) {
                // Any failure while building or enqueueing is logged rather than thrown to the
                // caller.
                Utility.logException(e)
            }
        }
    }
}
