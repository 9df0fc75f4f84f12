/*
 * Broadcast receiver that asks BackgroundService to show its widget notification whenever the
 * device is not in idle mode at the time of delivery.
 */
package com.renneza.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class IdleModeReceiver extends BroadcastReceiver {
    public final BackgroundService service;

    public IdleModeReceiver(BackgroundService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // Any throwable, such as a null PowerManager, is caught and printed, so onReceive never
        // throws.
        try {
            // Show the foreground notification again once the device leaves idle mode
            if (!((PowerManager) context.getSystemService("power")).isDeviceIdleMode()) {
                final BackgroundService service = this.service;
                int placeholderId = BackgroundService.placeholderId;
                service.showWidgetNotification();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
