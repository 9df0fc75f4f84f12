/*
 * Receives the device-admin enabled and disabled callbacks and records each one as an event in the
 * app's log file, using a localized message.
 */
package com.renneza.antivirus.modules.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.renneza.antivirus.R;
import com.renneza.antivirus.utility.Logfile;

public class DeviceAdmin extends DeviceAdminReceiver {

    @Override
    public final void onEnabled(Context context, Intent intent) {
        Logfile.addEvent(context, context.getString(R.string.notificationDeviceAdminEnabled));
    }

    @Override
    public final void onDisabled(Context context, Intent intent) {
        Logfile.addEvent(context, context.getString(R.string.notificationDeviceAdminDisabled));
    }
}
