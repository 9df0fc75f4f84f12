package com.renneza.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.appchecker.AppChecker;

import java.util.concurrent.ScheduledThreadPoolExecutor;

class BackgroundService$7 extends BroadcastReceiver {
    public BackgroundService$7(BackgroundService service) {
        this.service = service;
    }

    public final BackgroundService service;

    @Override
    public void onReceive(Context c, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            service.cameraAlertEnabled = Settings.isCameraUsageEnabled(c);
            boolean previousState = service.screenProtectorEnabled;
            service.screenProtectorEnabled = Settings.isScreenProtectorEnabled(c);
            // This branch only hides the protector; a newly enabled protector is not shown here.
            if (previousState && !service.screenProtectorEnabled) service.hideScreenProtector();

            // Interval and both listeners are assigned before start, so the checker begins with
            // the new settings.
            service.appChecker.interval = 1000;
            service.appChecker.foregroundListener = new ScreenStateReceiver(service);
            service.appChecker.listener = new CameraAppListener(service);
            service.appChecker.start();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            AppChecker appChecker = service.appChecker;
            ScheduledThreadPoolExecutor executor = appChecker.executor;
            if (executor != null) {
                executor.shutdown();
                appChecker.executor = null;
            }
            appChecker.scheduledTask = null;
            // With the last package reset to empty, the first app seen after the screen turns back
            // on differs from the stored value.
            appChecker.lastPackage = "";
        }
    }
}
