/*
 * Posts a scan reminder notification. doWork returns failure without notifying when notification
 * permission is missing, when real-time protection is on, or when the app was first installed
 * seven days ago or less. It returns success without notifying when a manual scan is logged on any
 * of the last six calendar days. Otherwise it posts a notification that opens Home and carries one
 * settings action, whose target depends on the result of CheckActivity.R.
 */
package com.renneza.antivirus.service.worker;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.activity.settings.SettingsProtection;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import np.NPFog;

public class NotifyNoScanWorker extends Worker {
    public NotifyNoScanWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = this.getApplicationContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return new ListenableWorker.Result.Failure();
        // When real-time protection is enabled, the run reports failure before any later check is
        // made.
        if (Settings.isRealTimeEnabled(context)) return new ListenableWorker.Result.Failure();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long installTime = packageInfo.firstInstallTime;
            long currentTime = System.currentTimeMillis();
            // Whole days since first install, rounded down. An install 8.5 days old gives 8 and
            // passes the check; one 7.9 days old gives 7, and the worker stops.
            long daysInstalled = (currentTime - installTime) / (24 * 60 * 60 * 1000);
            if (daysInstalled <= 7) {
                return new ListenableWorker.Result.Failure();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the age check is skipped and the worker goes on
            // as if the install were old enough.
            e.printStackTrace();
        }

        // No reminder if a scan was logged within the last six days
        HashMap<String, ScanStats.Statistic> statistics = ScanStats.loadStatistics(context);
        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Looks at today and the five days before it, from day D back to day D-5, with keys in
        // yyyyMMdd format in the default locale. A day that has statistics but an empty
        // manual-scan log does not count.
        for (int i = 0; i < 6; i++) {
            String date = dateFormat.format(calendar.getTime());
            ScanStats.Statistic statistic = statistics.get(date);
            if (statistic != null && !statistic.getLogManualScans().isEmpty()) return ListenableWorker.Result.success();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(3, context, "scan_reminder", "Scan Reminder");
        builder.setContentTitle(context.getString(NPFog.d(2102216512)));
        builder.setContentText(context.getString(NPFog.d(2102216335)));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(context.getString(NPFog.d(2102216335)));
        builder.setStyle(bigTextStyle);
        // Tapping the notification body opens Home through the pending intent that
        // NotificationHelper creates.
        builder.setContentIntent(NotificationHelper.createPendingIntent(context, Home.class));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Lower 31 bits of the current time give each run a new notification instead of replacing
        // one. The same id goes to the settings screen as "notification_id", which cancels ids of 0 or more.
        int id = (int) System.currentTimeMillis() & Integer.MAX_VALUE;

        // The two branches differ only in the target settings screen and the action label; both
        // use icon 0.
        PendingIntent actionIntent;
        if (!CheckActivity.R(context)) {
            // Both branches use the notification id as request code, so each action keeps its own
            // notification_id extra.
            actionIntent = PendingIntent.getActivity(context, id, new Intent(context, SettingsInApp.class).putExtra("notification_id", id), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(0, context.getString(NPFog.d(2102216323)), actionIntent);
        } else {
            actionIntent = PendingIntent.getActivity(context, id, new Intent(context, SettingsProtection.class).putExtra("notification_id", id), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(0, context.getString(NPFog.d(2102215965)), actionIntent);
        }

        // The time-based id means an earlier unread reminder stays visible next to this one.
        notificationManager.notify(id, builder.build());
        return ListenableWorker.Result.success();
    }
}
