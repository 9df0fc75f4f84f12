/*
 * Reacts to app install, update and removal broadcasts registered by RealTime. For an added
 * package that is not whitelisted, while protection is neither disabled nor switched off, users
 * without premium get a notification whose action opens SettingsInApp, if notifications are
 * permitted. Premium users with the real-time setting on get the package scanned instead, with
 * threat matches forwarded to RealTime's scan listener through a RealTimeListenerAdapter. A full
 * uninstall, as opposed to the removal half of an update, is handed to PackageRemovedTask on a
 * background thread.
 */
package com.renneza.antivirus.modules.realtime;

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
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.scanner.scanner.Scanner;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import needle.BackgroundThreadExecutor;
import needle.Needle;

import np.NPFog;

/**
 * Handles PACKAGE_ADDED and PACKAGE_REMOVED events of
 * {@link RealTime}.
 */
class PackageReceiver extends BroadcastReceiver {
    /**
     * Supplies the disabled and enabled flags checked on each install, and, through the adapter,
     * the scan listener that receives threats.
     */
    public final RealTime realTime;

    public PackageReceiver(RealTime realTime) {
        this.realTime = realTime;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // Broadcasts that lack an action or a package URI are ignored.
        if (intent.getAction() != null && intent.getData() != null) {
            final String action = intent.getAction();
            // For data package:com.example.app this yields com.example.app, the key used for the
            // whitelist, the scan and the notification id.
            final String app = intent.getData().getEncodedSchemeSpecificPart();

            // enabled is the flag read when RealTime was built; the live setting is only read
            // again on the premium path below.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !realTime.disabled && realTime.enabled && !Device.instance.getWhitelist().containsKey(app)) {
                if (!CheckActivity.isPremium(context)) {
                    // Any failure while building or posting the notification is swallowed by the
                    // catch, so the broadcast handling never fails because of it.
                    try {
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            // On ACTION_PACKAGE_ADDED, EXTRA_REPLACING is true when an installed
                            // app was updated rather than freshly installed.
                            final boolean isUpdated = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                            // All update notifications share id 1007, so each one replaces the
                            // previous one. A new install uses the package name's hash, the same
                            // id PackageRemovedTask cancels when the app is later removed while it
                            // has a quarantine entry.
                            final int notificationId = isUpdated ? 1007 : app.hashCode();
                            final NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(
                                    3, context, "ad_real_time_protection", "Enable Real-Time Protection");
                            builder.setSmallIcon(R.drawable.ic_threat);

                            // The title resource differs for an update and a fresh install; both
                            // are formatted with the app name below.
                            final String titleFormat = context.getString(isUpdated ? R.string.realtime_app_updated : NPFog.d(2102216324));
                            // Fall back to the package name if the label can't be loaded
                            String appName;
                            try {
                                final PackageManager packageManager = context.getPackageManager();
                                appName = packageManager.getApplicationInfo(app, 0).loadLabel(packageManager).toString();
                            } catch (Exception e) {
                                appName = app;
                            }
                            final String title = String.format(titleFormat, appName), message = context.getString(NPFog.d(2102216336));
                            builder.setContentTitle(title);
                            builder.setContentText(message);

                            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            bigTextStyle.bigText(message);
                            builder.setStyle(bigTextStyle);

                            // Tapping the notification body opens Home, while the action button
                            // added below opens SettingsInApp.
                            builder.setContentIntent(NotificationHelper.createPendingIntent(context, Home.class));
                            builder.setGroup("real-time-scan");

                            // The large icon is optional; a null bitmap leaves the notification
                            // without one.
                            final Bitmap appIcon = Utility.PackageUtils.getAppIcon(context, app);
                            if (appIcon != null) builder.setLargeIcon(appIcon);

                            final Intent switchActivityIntent = new Intent(context, SettingsInApp.class);
                            switchActivityIntent.putExtra("notification_id", notificationId);
                            // The notification id is the request code, so each notification keeps
                            // its own pending intent and FLAG_UPDATE_CURRENT only refreshes the
                            // one for the same id.
                            final PendingIntent pendingSwitchIntent = PendingIntent.getActivity(context, notificationId, switchActivityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            // Icon id 0 gives the action no icon.
                            builder.addAction(0, context.getString(NPFog.d(2102216323)), pendingSwitchIntent);

                            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
                        }
                    } catch (Exception ignored) {
                    }
                } else if (Settings.isRealTimeEnabled(context)) {
                    // Only reached for premium users, and only while the real-time setting is
                    // still on. The adapter casts its target back to this receiver to reach
                    // realTime.scanListener.
                    final RealTimeListenerAdapter listenerAdapter = new RealTimeListenerAdapter(this);
                    // isPremium is already known to be true here, so the scan always runs with the
                    // premium flag set.
                    Scanner.scanPackage(context, app, CheckActivity.isPremium(context), CheckActivity.isExtendedScan(context), listenerAdapter);
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // Reached for ACTION_PACKAGE_REMOVED without EXTRA_REPLACING, that is, a real
                // uninstall. The removal half of an update does nothing here, so the app keeps its
                // whitelist and quarantine state.
                final BackgroundThreadExecutor executor = Needle.onBackgroundThread();
                executor.withTaskType("delete-app");
                executor.execute(new PackageRemovedTask(context, app));
            }
        }
    }
}
