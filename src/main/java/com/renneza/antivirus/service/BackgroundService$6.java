/*
 * Re-reads the screen protector setting whenever a broadcast arrives, and shows or hides the
 * protector on the owning service.
 */
package com.renneza.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renneza.antivirus.activity.settings.Settings;

class BackgroundService$6 extends BroadcastReceiver {
    public BackgroundService$6(BackgroundService service) {
        this.service = service;
    }

    public final BackgroundService service;

    @Override
    public void onReceive(Context c, Intent intent) {
        boolean previousState = service.screenProtectorEnabled;
        service.screenProtectorEnabled = Settings.isScreenProtectorEnabled(c);
        // Acts only on a real change: true to false hides, false to true shows, and an unchanged
        // setting does nothing.
        if (previousState && !service.screenProtectorEnabled) service.hideScreenProtector();
        else if (!previousState && service.screenProtectorEnabled) service.showScreenProtector();
    }
}
