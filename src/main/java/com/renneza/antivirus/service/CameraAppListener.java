/*
 * Reacts to app changes by reading the camera system properties and recording which package is
 * using the camera. When a new client package shows up, it is added to the front of the stored
 * camera history and an update event is posted on the EventBus. Unless the package is on the
 * ignore list, a notification with an add-to-whitelist action is shown and a log entry is written.
 * lastCameraPackage remembers the last reported client so repeated callbacks don't report it
 * again.
 */
package com.renneza.antivirus.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityCameraAccess;
import com.renneza.antivirus.modules.appchecker.AppChecker;
import com.renneza.antivirus.modules.cameraaccess.CameraAccessHistory;
import com.renneza.antivirus.modules.cameraaccess.SystemProperties;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

class CameraAppListener implements AppChecker.Listener {
    /**
     * Last reported camera client, with "" meaning none. It is cleared when the camera stops: A
     * opens the camera (reported), more callbacks while A holds it (ignored), camera stops
     * (reset), A opens it again (reported again).
     */
    public String lastCameraPackage;
    public final BackgroundService service;

    public CameraAppListener(BackgroundService service) {
        this.service = service;
        this.lastCameraPackage = "";
    }

    @Override
    public final void onAppChanged(final String s) {
        BackgroundService service = this.service;
        if (service.cameraAccessEnabled) {
            if (SystemProperties.getSystemProperty("service.camera.running").equals("1")) {
                String clientPackage = SystemProperties.getSystemProperty("service.camera.client");
                // An empty client name records nothing and leaves lastCameraPackage unchanged.
                if (!clientPackage.isEmpty() && !this.lastCameraPackage.equals(clientPackage)) {
                    this.lastCameraPackage = clientPackage;
                    final boolean contains = service.cameraIgnoredApps.contains(clientPackage);
                    // The new entry goes first and the list is cut to 60 entries, so with 60
                    // already stored the oldest one falls off.
                    ArrayList<CameraAccessHistory> list = service.preferences.getObjectList(CameraAccessHistory.class, "camera_usage_history_list");
                    list.add(0, new CameraAccessHistory(clientPackage, System.currentTimeMillis()));
                    service.preferences.putObjectList("camera_usage_history_list", list.subList(0, Math.min(list.size(), 60)));
                    EventBus.getDefault().post(new MessageEvent("event_update_camera_access_list"));

                    // Ignored apps are still added to the history but get no notification.
                    if (!contains) {
                        // If the package can't be found or building the notification fails, the
                        // exception is printed and the notification and log entry are lost; the
                        // history update above has already happened.
                        try {
                            PackageManager packageManager = service.getPackageManager();
                            AppReport appReport = new AppReport(packageManager, packageManager.getApplicationInfo(clientPackage, 0));
                            NotificationManager notificationManager = service.notificationManager;
                            NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(5, service, "camera_usage", "Camera Access");
                            builder.setContentTitle(service.getString(R.string.camera_usage_title));
                            builder.setContentText(String.format(service.getString(R.string.camera_usage_content), appReport.getLabel()));
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            bigTextStyle.bigText(String.format(service.getString(R.string.camera_usage_content), appReport.getLabel()));
                            builder.setStyle(bigTextStyle);
                            builder.setColor(ContextCompat.getColor(service, R.color.colorPrimary));
                            builder.setContentIntent(NotificationHelper.createPendingIntent(service, ActivityCameraAccess.class));
                            // Type 2 is RingtoneManager.TYPE_NOTIFICATION, the default
                            // notification sound.
                            builder.setSound(RingtoneManager.getDefaultUri(2));
                            // 6 is DEFAULT_VIBRATE (2) plus DEFAULT_LIGHTS (4); with DEFAULT_LIGHTS,
                            // setDefaults also sets FLAG_SHOW_LIGHTS (0x1).
                            builder.setDefaults(6);

                            // Received by WhitelistActionReceiver. setPackage keeps the broadcast
                            // inside this app, matching the non-exported registration.
                            Intent intent = new Intent("com.renneza.antivirus.start_app_checker_ignore");
                            intent.setPackage(service.getPackageName());
                            intent.putExtra("id", appReport.getPackageName().hashCode());
                            intent.putExtra("packageName", appReport.getPackageName());
                            // Using the package name's hash as the request code gives each package
                            // its own PendingIntent, so the whitelist action carries that
                            // package's extras.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                    service, appReport.getPackageName().hashCode(), intent,
                                    PendingIntent.FLAG_IMMUTABLE);
                            builder.addAction(0, String.format(service.getString(R.string.whitelist_add),
                                    appReport.getLabel()), pendingIntent);

                            // The same hash serves as the notification ID, so a newer camera
                            // notice for a package replaces the older one.
                            notificationManager.notify(appReport.getPackageName().hashCode(), builder.build());

                            Logfile.addEvent(
                                    service, String.format(service.getString(R.string.camera_usage_log),
                                            appReport.getLabel(), appReport.getPackageName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                this.lastCameraPackage = "";
            }
        }

    }
}
