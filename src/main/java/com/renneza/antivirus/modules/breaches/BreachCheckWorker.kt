/*
 * Checks a list of watched email addresses for data breaches in the background and raises a
 * notification for each address that gained new breaches. The companion schedules either a daily
 * periodic job over all stored addresses or a one-off job for a single address. doWork gates on
 * policy acceptance and premium status, then calls requestBreaches per address. requestBreaches
 * merges the server's breach list into the list stored in TinyDB and counts the additions, calling
 * fetchCloudToken to refresh the stored token when the server rejects it. The token written under
 * "key_cloud_token" is the shared state between those two methods.
 */
package com.renneza.antivirus.modules.breaches

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.renneza.antivirus.CheckActivity
import com.renneza.antivirus.Device
import com.renneza.antivirus.R
import com.renneza.antivirus.TinyDB
import com.renneza.antivirus.activity.ActivitySecurity
import com.renneza.antivirus.modules.scanner.ai.request.Auth
import com.renneza.antivirus.utility.MessageEvent
import com.renneza.antivirus.utility.Utility
import com.renneza.antivirus.utility.language.Language
import com.renneza.antivirus.utility.notification.NotificationHelper
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class BreachCheckWorker(
    context: Context,
    private val parameters: WorkerParameters
) : Worker(context, parameters) {

    /**
     * Shared by doWork, requestBreaches and fetchCloudToken for the policy flag, the watched
     * addresses, per-email breach lists and the cloud token.
     */
    val storage: TinyDB = TinyDB(context)
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    val notificationManager = NotificationManagerCompat.from(context)

    /**
     * Each connect, read and write phase is capped at 10 seconds; RetryInterceptor is applied to
     * every call made by this worker.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(10, TimeUnit.SECONDS)
        readTimeout(10, TimeUnit.SECONDS)
        writeTimeout(10, TimeUnit.SECONDS)
        addInterceptor(RetryInterceptor())
    }.build()

    companion object {
        @JvmStatic
        fun enqueueBreachCheck(context: Context) {
            val storage = TinyDB(context)
            val emails = storage.getStringList("observed_mails")

            if (emails.size != 0 && CheckActivity.isPremium(context)) {
                enqueueWork(null)
            } else {
                try {
                    // cancelAllWork cancels every WorkManager job the app has, not only the jobs
                    // tagged here.
                    Device.instance.workManager.cancelAllWork()
                } catch (e: Throwable) {
                    Utility.logException(e)
                }
            }
        }

        @JvmStatic
        fun enqueueWork(email: String?): UUID? {
            try {
                if (email == null) {
                    val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                    val periodicRequest =
                        PeriodicWorkRequestBuilder<BreachCheckWorker>(24, TimeUnit.HOURS)
                            .addTag("tag-breach-check-worker")
                            .setConstraints(constraints)
                            .setInitialDelay(12, TimeUnit.HOURS)
                            .build()

                    // KEEP leaves an already scheduled "breach-check-worker" untouched, so the
                    // returned id is that of the request built here, which is not the scheduled
                    // one in that case.
                    Device.instance.workManager.enqueueUniquePeriodicWork(
                        "breach-check-worker",
                        ExistingPeriodicWorkPolicy.KEEP, periodicRequest
                    )
                    return periodicRequest.id
                } else {
                    val inputData = Data.Builder().putString("email", email).build()

                    // The second tag marks manual runs; doWork reads it to skip posting the update
                    // event.
                    val work =
                        OneTimeWorkRequestBuilder<BreachCheckWorker>()
                            .addTag("tag-breach-check-worker")
                            .addTag("tag-breach-check-manually-worker")
                            .setInputData(inputData)
                            .apply {
                                // On Android 12 and later the job is expedited, and it runs as
                                // normal work when the expedited quota is used up.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                }
                            }.build()

                    // The email itself is the unique work name, so a second request for the same
                    // address is dropped while the first is still pending.
                    Device.instance.workManager.enqueueUniqueWork(
                        email,
                        ExistingWorkPolicy.KEEP, listOf(work)
                    )
                    return work.id
                }
            } catch (e: Throwable) {
                Utility.logException(e)
                return null
            }
        }
    }

    override fun doWork(): Result {
        Arrays.toString(parameters.tags.toTypedArray())

        // Both the accepted policy and premium status are required; otherwise the run fails
        // without any network call.
        if (!storage.preferences.getBoolean("policy_accepted", false) || !CheckActivity.isPremium(applicationContext)) {
            return Result.failure()
        }

        val emailList = ArrayList<String>()
        val inEmail = inputData.getString("email")

        if (inEmail != null) {
            emailList.add(inEmail)
            // Publishes the address being checked as progress so observers of the one-off job can
            // show it.
            setProgressAsync(Data.Builder().putString("email", inEmail).build())
        } else {
            // The periodic run checks every stored address.
            emailList.addAll(storage.getStringSet("observed_mails"))
        }
        val outData = Data.Builder()

        var newBreachesFound = false

        for (i in emailList.indices) {
            if (isStopped) break
            val email = emailList[i]
            val breachResult = requestBreaches(email, 0, true)
            val hasUnreadBreaches = breachResult.success && breachResult.hasNewBreaches
            // The output holds one boolean per address, true only when the request succeeded and
            // found new breaches.
            outData.putBoolean(email, hasUnreadBreaches)

            if (breachResult.success && breachResult.hasNewBreaches) {
                val count = breachResult.newCount
                val context = applicationContext

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    val notification =
                        NotificationHelper.createNotificationBuilder(5, context, "data_breach", "Data Breach").apply {
                            setContentTitle(String.format(context.getString(R.string.data_breach_notification_title), email))
                            setContentText(String.format(context.getString(R.string.data_breach_notification_content), count.toString()))
                            setStyle(NotificationCompat.BigTextStyle().bigText(String.format(context.getString(R.string.data_breach_notification_content), count.toString())))
                            setColor(ContextCompat.getColor(context, R.color.colorNotification))
                            setContentIntent(
                                PendingIntent.getActivity(context, 0,
                                    Intent(context, ActivitySecurity::class.java).putExtra("page", 1), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            )
                        }.build()
                    // The email's hash is the notification id, so a later alert for the same
                    // address replaces the earlier one.
                    notificationManager.notify(email.hashCode(), notification)
                }
                newBreachesFound = true
            }

            // Waits 1.5 seconds between addresses but not after the last one; an interrupt just
            // ends the wait early.
            if (i < emailList.size - 1) {
                try {
                    Thread.sleep(1500)
                } catch (ignore: InterruptedException) {
                }
            }
        }

        // Only non-manual runs post the update event.
        if (newBreachesFound && !parameters.tags.contains("tag-breach-check-manually-worker")) {
            EventBus.getDefault().post(MessageEvent("event_update_data_breaches"))
        }

        return Result.success(outData.build())
    }


    /**
     * Sends the address to the breach service and stores the merged breach list. Returns a default
     * BreachResult on any HTTP error, exception or unhandled message. retry counts "Try again
     * later" attempts, and allowRetryCloudToken permits one token refresh.
     */
    fun requestBreaches(email: String, retry: Int, allowRetryCloudToken: Boolean): BreachResult {
        if (isStopped) return BreachResult()

        val requestData = HashMap<String, String?>().apply {
            put("token", storage.preferences.getString("key_cloud_token", ""))
            put("service", "breachedaccount")
            put("parameter", email)
            put("user_agent", "com.renneza.antivirus/2027")
        }

        val request = Request.Builder()
            .url(Auth.reveal(Auth.unmask(Auth.unmask("n`gf-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))))
            .method("POST", JSONObject(requestData).toString().toRequestBody(jsonMediaType))
            .build()

        try {
            httpClient.newCall(request).execute().use {
                // A non-2xx status is not retried here.
                if (!it.isSuccessful || it.body == null) return BreachResult()
                val body = it.body
                body?.let { responseBody ->
                    val json = JSONObject(responseBody.string())
                    println(json)

                    if (json.has("success") && json.getBoolean("success")) {
                        val result = BreachResult().apply { success = true }

                        if (json.has("response")) {
                            val emailResponse = json.getString("response")
                            if (emailResponse.isNotEmpty()) {
                                // Previously stored breaches for this address are the baseline;
                                // new ones are appended only if not already present, using Breach
                                // equality.
                                val savedBreaches = storage.getObjectList(Breach::class.java, email)
                                val newBreaches = ArrayList<Breach>(savedBreaches)

                                val diffCurrent = JSONArray(emailResponse)
                                for (i in 0 until diffCurrent.length()) {
                                    val breach = Breach(email, diffCurrent.getJSONObject(i))
                                    if (!newBreaches.contains(breach)) newBreaches.add(breach)
                                }

                                // Example: 3 stored breaches and a response of 5 with 2 already
                                // stored gives a merged size of 6, so newCount is 3.
                                result.newCount = maxOf(0, newBreaches.size - savedBreaches.size)
                                result.hasNewBreaches = result.newCount > 0

                                // Only when there are new breaches is the list sorted by
                                // BreachDateComparator using yyyy-MM-dd dates, and the entry
                                // placed first by that order is then marked seen.
                                if (result.hasNewBreaches) Collections.sort(
                                    newBreaches,
                                    BreachDateComparator(
                                        SimpleDateFormat("yyyy-MM-dd", Language.getLocale())
                                    )
                                ).also { try {
                                    newBreaches[0].seen = true
                                } catch (ignored: Throwable) {
                                } }

                                // The merged list is written back even when nothing new was found.
                                storage.putObjectList(email, newBreaches)
                            }
                        }
                        return result
                    } else if (json.has("message")) {
                        val message = json.getString("message")
                        if (message.lowercase().contains("Invalid token".lowercase())) {
                            // After a successful token refresh the request is repeated once with
                            // refreshing disabled, so a still-invalid token cannot loop; retry is
                            // passed on unchanged.
                            return if (allowRetryCloudToken && fetchCloudToken())
                                requestBreaches(email, retry, false)
                            else BreachResult()
                        } else if (message.lowercase().contains("Try again later".lowercase())) {
                            // Waits 2, 4 and then 6 seconds before the retries, so there are at
                            // most 4 attempts. After the third retry the call falls through to a
                            // default result.
                            if (retry < 3) {
                                try {
                                    Thread.sleep((retry + 1) * 2000L)
                                } catch (ignore: InterruptedException) {
                                }
                                return requestBreaches(email, retry + 1, allowRetryCloudToken)
                            }
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return BreachResult()
    }

    /**
     * Posts the form credentials to the token service and, on a success reply that carries a
     * token, stores it for requestBreaches to send. Returns false if stopped, on HTTP errors,
     * exceptions or any other reply.
     */
    fun fetchCloudToken(): Boolean {
        if (isStopped) return false

        val response = FormBody.Builder().run {
            add(
                "user",
                Auth.reveal(Auth.unmask(Auth.unmask("gn_qn")))
            )
            add("pass", Auth.reveal(Auth.unmask(Auth.unmask("|WJv6(Ou5^H*oI]L"))))
            build()
        }

        val request = Request.Builder()
            .url(Auth.unmask(Auth.unmask(Auth.reveal("lcimr+rce-gn_-kma,p_rqracrmpn,gn_--8qnrrf"))))
            .method("POST", response)
            .build()

        try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful || response.body == null) return false
                val body = response.body
                body?.let { responseBody ->
                    val json = JSONObject(responseBody.string())

                    if (json.has("success") && json.getBoolean("success") && json.has("token")) {
                        val token = json.getString("token")
                        storage.putString("key_cloud_token", token)
                        return true
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return false
    }
}
