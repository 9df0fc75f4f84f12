/*
 * Ends the delay that ConfirmClickListener sets up: it closes the progress dialog, finishes the
 * MYPSDelete activity together with the activities below it in its task that share its affinity,
 * then starts the given Intent with a custom transition.
 */
package com.renneza.module.myps.activity;

import android.content.Intent;

import com.renneza.module.myps.utils.CustomProgressDialog;

public final class DelayedRestartRunnable implements Runnable {
    public final DeleteAccountListener owner;
    public final CustomProgressDialog dialog1;
    public final Intent intent;

    public DelayedRestartRunnable(final DeleteAccountListener owner, final CustomProgressDialog dialog1, final Intent intent) {
        this.owner = owner;
        this.dialog1 = dialog1;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Dismissed first, while its activity is still running.
        dialog1.dismiss();

        final MYPSDelete ctx = owner.activity;
        ctx.finishAffinity();
        ctx.startActivity(intent);
        ctx.overridePendingTransition(2130771980, 2130771981);
    }
}
