/*
 * Reacts to app install and uninstall broadcasts. For a new or updated package that is not
 * whitelisted, it posts a notification urging the user to enable real-time protection when
 * CheckActivity.isProfessional returns false; otherwise, when real-time protection is on, it scans
 * the package and routes matches through RealTimeMatchForwarder to the owner's listener. A real
 * uninstall hands cleanup of whitelist and quarantine entries to RealTime$3$1 on a background
 * thread.
 */
package com.renneza.antivirus.modules.realtime;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.scanner.scanner.Scanner;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import needle.BackgroundThreadExecutor;
import needle.Needle;

class RealTime$3 extends BroadcastReceiver {
    public final RealTime owner;

    public RealTime$3(RealTime owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both are needed, since the data URI carries the package name.
        if (intent.getAction() == null || intent.getData() == null)
            return;

        String action = intent.getAction();
        // For a package URI such as package:com.example.app this yields com.example.app.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Installs are ignored when isFakeApp is true or the policy is not accepted, and
            // whitelisted packages are skipped as well.
            if (Settings.isFakeApp(context) || !Settings.isPolicyAccepted(context))
                return;
            if (Device.instance.getWhitelist().contains(packageName))
                return;

            if (!CheckActivity.isProfessional(context)) {
                // RTS Warning
                try {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                        return;

                    boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    // Every update warning shares one fixed id and so replaces the previous one,
                    // while fresh installs get a per-package id from the name's hash.
                    int notificationID = isUpdate ? 1007 : packageName.hashCode();

                    NotificationCompat.Builder notification = NotificationHelper.buildChannelNotification(
                            NotificationManagerCompat.IMPORTANCE_DEFAULT, context,
                            "ad_real_time_protection", "Enable Real-Time Protection");

                    String appName;
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        appName = packageManager.getApplicationInfo(packageName, 0)
                                .loadLabel(packageManager).toString();
                    } catch (Exception e) {
                        // Any failure to look up the label, such as the package no longer being
                        // installed, falls back to the package name.
                        appName = packageName;
                    }
                    notification.e(String.format(context.getString(isUpdate ?
                            2131886778 : 2131886777), appName));
                    notification.d(context.getString(2131886797));

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.b = NotificationCompat.Builder.c(context.getString(2131886797));
                    notification.setStyle(bigTextStyle);

                    notification.g = NotificationHelper.createPendingIntent(context, Home.class);
                    notification.r = "real-time-scan";

                    Bitmap appIcon = Utility.PackageUtils.getAppIcon(context, packageName);
                    if (appIcon != null)
                        notification.setLargeIcon(appIcon);

                    String btn = context.getString(2131886782);
                    Intent notificationIntent = new Intent(context, SettingsInApp.class)
                            .putExtra("notification_id", notificationID);
                    // Using the notification id as request code keeps the PendingIntents of
                    // different packages apart, and FLAG_UPDATE_CURRENT refreshes the
                    // notification_id extra of an existing one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    notification.addAction(0, btn, pendingIntent);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    notificationManager.notify(notificationID, notification.b());
                } catch (Exception ex) {
                    // Any failure while building or posting the warning is logged and the
                    // broadcast is otherwise dropped.
                    Utility.logException(ex);
                }
            } else if (Settings.isRealTimeEnabled(context)) {
                // isProfessional is called again here after the earlier check returned true;
                // matches reach the owner's listener through the forwarder.
                Scanner.scanRealtimeApp(context, packageName, CheckActivity.isProfessional(context),
                        CheckActivity.scanOption(context), new RealTimeMatchForwarder(this));
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // EXTRA_REPLACING is true when the removal is part of an update, so cleanup runs only
            // for a real uninstall.
            boolean isUpdated = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!isUpdated) {
                BackgroundThreadExecutor backgroundThreadExecutor = Needle.onBackgroundThread();
                backgroundThreadExecutor.withTaskType("delete-app");
                backgroundThreadExecutor.execute(new RealTime$3$1(packageName, context));
            }
        }
    }
}
