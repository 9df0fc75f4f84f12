/*
 * After the app itself is replaced by an update, restarts BackgroundService if it is not already
 * running. It first asks for a foreground-service start. On Android 12 and later, when
 * ApiHelper.isForegroundStartNotAllowed returns true for the thrown error, it retries with a plain
 * startService. Any other failure, and any failure of the retry, is dropped.
 */
package com.renneza.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.service.BackgroundService;
import com.renneza.antivirus.utility.Utility;

import unnamed.ApiHelper;

public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other broadcast actions delivered here are ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()) && !Utility.isServiceRunning(context, BackgroundService.class)) {
            try {
                ContextCompat.startForegroundService(context, new Intent(context, BackgroundService.class));
            } catch (Throwable throwable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ApiHelper.isForegroundStartNotAllowed(throwable)) {
                    try {
                        context.startService(new Intent(context, BackgroundService.class));
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }
}
