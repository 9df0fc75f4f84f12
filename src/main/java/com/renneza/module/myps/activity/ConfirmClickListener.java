/*
 * Runs the action a confirmation dialog approved, picked by kind. Kind 0 deactivates an Activation
 * through the adapter's client, with an ActivationsAdapter$1 callback. Any other kind shows a
 * progress dialog and, 1.5 seconds later, passes it with the Intent to DelayedRestartRunnable.
 */
package com.renneza.module.myps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.renneza.module.myps.model.basic.Activation;
import com.renneza.module.myps.utils.CustomProgressDialog;

import np.NPFog;

/**
 * The kind fixes the runtime types: 0 expects ActivationsAdapter and Activation, any other value
 * expects DeleteAccountListener and Intent.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ConfirmClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                ActivationsAdapter adapter = (ActivationsAdapter) target;
                Activation activation = (Activation) payload;

                // The activation id is passed as the last argument, and the callback gets both the
                // adapter and the activation.
                adapter.mypsClient.deactivate(true, false, new ActivationsAdapter$1(adapter, activation), activation.getId());
                return;
            default:
                DeleteAccountListener deleteListener = (DeleteAccountListener) target;
                Intent intent = (Intent) payload;

                final CustomProgressDialog dialog1 = new CustomProgressDialog(deleteListener.activity);
                dialog1.setProgressMessage(deleteListener.activity.getString(NPFog.d(2102216586)));
                dialog1.show();
                // The no-argument Handler binds to the looper of the thread running onClick, the
                // main thread for dialog clicks. The runnable therefore runs there after 1500 ms,
                // while the progress dialog stays on screen.
                new Handler().postDelayed(new DelayedRestartRunnable(deleteListener, dialog1, intent), 1500);
                return;
        }
    }
}
