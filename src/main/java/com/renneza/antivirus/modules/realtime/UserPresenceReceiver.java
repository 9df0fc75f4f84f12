/*
 * Starts storage polling once the user unlocks the device and stops it when the screen turns off.
 * It shares RealTime's storageTask field and serial executor, so RealTime and this receiver never
 * keep two separate tasks in that field.
 */
package com.renneza.antivirus.modules.realtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executor;

import needle.UiRelatedTask;

/**
 * Handles ACTION_USER_PRESENT and ACTION_SCREEN_OFF events of
 * {@link RealTime} to start or stop the {@link StorageWatchTask}.
 */
class UserPresenceReceiver extends BroadcastReceiver {
    public final RealTime realTime;

    public UserPresenceReceiver(RealTime realTime) {
        this.realTime = realTime;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // only observe storage when the user is present
            final Executor executor = realTime.executor;
            final UiRelatedTask task;
            // A cancelled task is replaced because its loop would exit at once; a live one is
            // handed to the executor again.
            if (realTime.storageTask == null || realTime.storageTask.isCanceled())
                task = realTime.storageTask = new StorageWatchTask(realTime);
            else task = realTime.storageTask;
            executor.execute(task);
        } else if (android.content.Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            final UiRelatedTask task = realTime.storageTask;
            // Cancelling sets the task's flag; the poll loop stops at its next isCanceled check.
            if (task != null) task.cancel();
        }
    }
}
