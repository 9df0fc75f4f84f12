/*
 * Starts BackgroundService once the device finishes booting, unless the "device_boot" preference
 * is false or the service is already running. It first asks for a foreground start, and on API 31
 * and later falls back to a plain start when a foreground start from the background is refused.
 */
package com.renneza.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.service.BackgroundService;
import com.renneza.antivirus.utility.Utility;

import unnamed.ApiHelper;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other broadcast delivered here is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // A missing preference counts as enabled, so the service starts after boot until
            // "device_boot" is stored as false.
            if (new TinyDB(context).prefs.getBoolean("device_boot", true)) {
                // Skips the start when the service already runs, so no second start is issued.
                if (!Utility.isServiceRunning(context, BackgroundService.class)) {
                    try {
                        Utility.logMessage("BootUpReceiver.class -> onReceive() -> BackgroundService.class");
                        // ContextCompat calls startForegroundService on API 26 and later and
                        // startService below that.
                        ContextCompat.startForegroundService(context, new Intent(context, BackgroundService.class));
                    } catch (Throwable e) {
                        // From API 31 starting a foreground service from the background can throw.
                        // If the exception is ForegroundServiceStartNotAllowedException, a plain start is tried; below 31 nothing
                        // more is tried.
                        if (Build.VERSION.SDK_INT >= 31) {
                            if (ApiHelper.isForegroundStartNotAllowed(e)) {
                                try {
                                    context.startService(new Intent(context, BackgroundService.class));
                                } catch (Throwable e1) {
                                    // A failed fallback is only logged, and the receiver returns
                                    // normally either way.
                                    Utility.logException(e1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
