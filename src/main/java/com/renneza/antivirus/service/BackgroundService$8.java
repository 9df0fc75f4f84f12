package com.renneza.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class BackgroundService$8 extends BroadcastReceiver {
    public BackgroundService$8(BackgroundService service) {
        this.service = service;
    }

    public final BackgroundService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable, including a null power service, is printed and swallowed, so onReceive
        // never throws.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isDeviceIdleMode = pm.isDeviceIdleMode();
            if (!isDeviceIdleMode) {
                service.showForegroundNotification();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
