/*
 * Background cleanup run after a package is fully uninstalled: it drops the package from the
 * whitelist and quarantine, then on the UI thread clears its warning notification and posts an
 * update event only if the quarantine changed.
 */
package com.renneza.antivirus.modules.realtime;

import android.content.Context;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import needle.UiRelatedTask;

import org.greenrobot.eventbus.EventBus;

class RealTime$3$1 extends UiRelatedTask<Boolean> {

    public final String packageName;
    public final Context context;

    public RealTime$3$1(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public final Boolean doWork() {
        Device.instance.getWhitelist().remove(packageName);
        // Only the quarantine removal decides the result, so a whitelist entry alone does not
        // trigger the UI step.
        return Device.instance.getQuarantine().remove(packageName) != null;
    }

    @Override
    public final void thenDoUiRelatedWork(Boolean changed) {
        if (changed) {
            // Matches the id RealTime$3 gives a fresh-install warning for this package.
            int notificationID = packageName.hashCode();
            NotificationHelper.cancelNotification(context, notificationID);

            EventBus.getDefault().e(new BackgroundEvent("event_update_home"));
        }
    }
}
