package com.renneza.antivirus.service;

import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.modules.appchecker.AppChecker;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.util.HashSet;

/**
 * Overlay listener. While protection is enabled, it hides the overlay in front of allowed apps and
 * shows it in front of all others.
 */
class BackgroundService$2 implements AppChecker.Listener {
    public final BackgroundService service;

    public BackgroundService$2(BackgroundService service) {
        this.service = service;
    }

    @Override
    public final void onForegroundAppChanged(final String s) {
        BackgroundService service = this.service;
        if (service.screenProtectionEnabled) {
            HashSet entries = Utility.entries;
            // Without overlay permission, protection is turned off and stored, and the overlay is
            // removed. Notification 1004 leads to the screen-protector screen, and this change is
            // not processed further.
            if (!Settings.canDrawOverlays(service)) {
                service.preferences.putBoolean("screen_protector", false);
                service.screenProtectionEnabled = false;
                service.hideOverlay();

                NotificationCompat.Builder builder = NotificationHelper.createBuilder(5, service, "screen_protector_disabled", "Error");
                builder.e(service.getString(R.string.screen_protector_disabled));
                builder.d(service.getString(R.string.no_overlay_permission));
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.b = NotificationCompat.Builder.c(service.getString(R.string.no_overlay_permission));
                builder.i(bigTextStyle);
                builder.u = ContextCompat.c(service, R.color.colorPrimary);
                builder.g = NotificationHelper.getContentIntent(service, ActivityScreenProtector.class);
                service.notificationManager.notify(1004, builder.b());
                return;
            }
            // Allowed apps are matched by exact package name.
            if (service.screenProtectorAllowedApps.contains(s)) {
                service.hideOverlay();
            } else {
                service.showOverlay();
            }
        }

    }
}
