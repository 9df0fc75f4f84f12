/*
 * Screen-state receiver that starts the storage-polling task when the user unlocks the device and
 * cancels it when the screen turns off, sharing that task through the owner's storageTask field.
 */
package com.renneza.antivirus.modules.realtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executor;

import needle.UiRelatedTask;

class RealTime$1 extends BroadcastReceiver {

    public final RealTime owner;

    public RealTime$1(RealTime owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Executor executor = owner.executor;
            UiRelatedTask<Void> storageTask;
            // A null or canceled task is replaced by a fresh RealTime$2, because a canceled one
            // has left its loop; otherwise the stored task is reused.
            if (owner.storageTask == null || owner.storageTask.isCanceled()) {
                storageTask = new RealTime$2(owner);
                owner.storageTask = storageTask;
            } else
                storageTask = owner.storageTask;
            executor.execute(storageTask);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // Cancelling only raises the flag, so RealTime$2 stops at its next isCanceled check.
            if (owner.storageTask != null)
                owner.storageTask.cancel();
        }
    }
}
