/*
 * On each app change, keeps the screen-protection overlay in step with the package passed in:
 * hidden for packages in screenProtectorAllowedApps and shown for all others. Nothing happens
 * while screenProtectionEnabled is false.
 */
package com.renneza.antivirus.service;

import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.modules.appchecker.AppChecker;
import com.renneza.antivirus.utility.notification.NotificationHelper;

class OverlayAppListener implements AppChecker.Listener {
    public final BackgroundService service;

    public OverlayAppListener(BackgroundService service) {
        this.service = service;
    }

    @Override
    public final void onAppChanged(final String s) {
        BackgroundService service = this.service;
        if (service.screenProtectionEnabled) {
            // If the overlay permission has been revoked, the feature is switched off in
            // preferences and in the service flag, and the overlay is hidden. Because the flag is
            // now false, later callbacks return early, so the error notification (fixed ID 1004,
            // opening the screen protector screen) is posted once until the feature is turned on
            // again.
            if (!Settings.canDrawOverlays(service)) {
                service.preferences.putBoolean2("screen_protector", false);
                service.screenProtectionEnabled = false;
                service.hideOverlay();

                NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(5, service, "screen_protector_disabled", "Error");
                builder.setContentTitle(service.getString(R.string.screen_protector_disabled));
                builder.setContentText(service.getString(R.string.no_overlay_permission));
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(service.getString(R.string.no_overlay_permission));
                builder.setStyle(bigTextStyle);
                builder.setColor(ContextCompat.getColor(service, R.color.colorPrimary));
                builder.setContentIntent(NotificationHelper.createPendingIntent(service, ActivityScreenProtector.class));
                service.notificationManager.notify(1004, builder.build());
                return;
            }
            if (service.screenProtectorAllowedApps.contains(s)) {
                service.hideOverlay();
            } else {
                service.showOverlay();
            }
        }

    }
}
