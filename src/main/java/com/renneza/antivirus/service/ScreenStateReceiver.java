/*
 * Reacts to screen broadcasts for BackgroundService. On screen on, it rereads the camera and
 * screen-protector settings into the service, hides the overlay if protection was just turned off,
 * and restarts the AppChecker with new camera and overlay listeners. On screen off, it shuts down
 * the checker's executor and clears its task and last package.
 */
package com.renneza.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.appchecker.AppChecker;

import java.util.concurrent.ScheduledThreadPoolExecutor;

class ScreenStateReceiver extends BroadcastReceiver {
    public final BackgroundService service;

    public ScreenStateReceiver(BackgroundService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        final boolean equals = "android.intent.action.SCREEN_ON".equals(intent.getAction());
        BackgroundService service = this.service;
        if (equals) {
            service.cameraAccessEnabled = Settings.isCameraUsageEnabled(context);
            // The old flag is read before the setting is reloaded, so the overlay is hidden only
            // on a change from true to false. If protection was already off, nothing is hidden.
            final boolean screenProtectionEnabled = service.screenProtectionEnabled;
            service.screenProtectionEnabled = Settings.isScreenProtectorEnabled(context);
            if (screenProtectionEnabled && !service.screenProtectionEnabled) {
                service.hideOverlay();
            }
            AppChecker appChecker = service.appChecker;
            appChecker.cameraListener = new CameraAppListener(service);
            appChecker.overlayListener = new OverlayAppListener(service);
            appChecker.start();
        } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            int placeholderId = BackgroundService.placeholderId;
            // Stop watching the foreground app while the screen is off
            AppChecker appChecker = service.appChecker;
            // The shutdown is skipped when there is no executor. The field is set to null
            // afterwards so that the next screen-on start finds none left over.
            ScheduledThreadPoolExecutor executor = appChecker.executor;
            if (executor != null) {
                executor.shutdown();
                appChecker.executor = null;
            }
            appChecker.scheduledTask = null;
            appChecker.lastPackage = "";
        }
    }
}
