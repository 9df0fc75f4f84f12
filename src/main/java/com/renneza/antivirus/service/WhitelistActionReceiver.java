/*
 * Handles a notification action. It adds the packageName extra to the service's camera ignore set
 * and saves the set under camera_usage_ignored_apps only when the add changed it.
 */
package com.renneza.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WhitelistActionReceiver extends BroadcastReceiver {
    public final BackgroundService service;

    public WhitelistActionReceiver(BackgroundService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String intentStringExtra = intent.getStringExtra("packageName");
        final BackgroundService service = this.service;
        if (intentStringExtra != null && !intentStringExtra.isEmpty() && service.cameraIgnoredApps.add(intentStringExtra)) {
            service.preferences.putStringCollection("camera_usage_ignored_apps", service.cameraIgnoredApps);
        }
        // This runs even when the name is missing, empty or already ignored. With no id extra, id
        // 0 is cancelled.
        service.notificationManager.cancel(intent.getIntExtra("id", 0));
    }
}
