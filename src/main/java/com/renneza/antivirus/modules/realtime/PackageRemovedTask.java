/*
 * Clears state kept for an uninstalled package. doWork drops the package's whitelist entry and its
 * quarantine match. Only when a quarantine match existed does the follow-up step cancel the
 * package's notification and post a home update event.
 */
package com.renneza.antivirus.modules.realtime;

import android.content.Context;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import needle.UiRelatedTask;

import org.greenrobot.eventbus.EventBus;

class PackageRemovedTask extends UiRelatedTask<Boolean> {
    public final String packageName;
    public final Context context;

    public PackageRemovedTask(Context context, String packageName) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public final Boolean doWork() {
        // Make sure the removed package isn't marked as whitelisted.
        Device.instance.getWhitelist().remove(packageName);

        // removeMatch returning non-null is taken to mean the package had a quarantine entry; that
        // result decides whether the follow-up step acts.
        return Device.instance.getQuarantine().removeMatch(packageName) != null;
    }

    @Override
    public final void thenDoUiRelatedWork(Boolean entryFound) {
        if (entryFound) {
            final int id = packageName.hashCode();
            NotificationHelper.cancelNotification(context, id);
            EventBus.getDefault().post(new BackgroundEvent("event_update_home"));
        }
    }
}
