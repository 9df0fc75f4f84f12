/*
 * Runs the confirmed action of a dialog button, casting owner and payload to the types the action
 * value implies. Action 0 asks the adapter's MYPS instance to deactivate the chosen activation,
 * passing its id and an ActivationsAdapter$1 callback. Action 1 hands a license's short key to the
 * FreeLicenseAdapter listener with false as the second argument. Action 2 and any other value show
 * a wait dialog and, 1.5 seconds later, run a FinishRunnable with the intent: mode 0 for a
 * MYPSActivate$2 owner and mode 1 for a DeleteAccountListener owner. MultiActionClickListener
 * builds actions 0 and 1.
 */
package com.renneza.module.myps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.renneza.module.myps.R;
import com.renneza.module.myps.model.basic.Activation;
import com.renneza.module.myps.model.basic.License;
import com.renneza.module.myps.utils.CustomProgressDialog;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {

    public final int action;
    /**
     * Both are cast only inside onClick, so a mismatch with action surfaces as a
     * ClassCastException at click time.
     */
    public final Object owner, payload;

    public DialogActionClickListener(Object owner, int action, Object payload) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: //Deactivate Activation in ActivationsAdapter
                ActivationsAdapter adapter = (ActivationsAdapter) owner;
                Activation activation = (Activation) payload;
                adapter.myps.deactivateActivation(true, false, new ActivationsAdapter$1(adapter, activation), activation.getId());
                break;
            case 1: //Hand the license key of FreeLicenseAdapter to its listener
                FreeLicenseAdapter adapterFree = (FreeLicenseAdapter) owner;
                License subscription = (License) payload;
                adapterFree.listener.onLicenseSelected(subscription.getShortKey(), false);
                break;
            case 2: //Finish in MYPSActivate
                MYPSActivate$2 activate$2 = (MYPSActivate$2) owner;
                Intent intent = (Intent) payload;
                CustomProgressDialog progressDialog = new CustomProgressDialog(activate$2.activity);
                progressDialog.showMessage(activate$2.activity.getString(R.string.toast_activation_wait));
                progressDialog.showDialog();
                // The no-argument Handler binds to the calling thread's looper, which is the main
                // thread for a dialog click, so FinishRunnable runs there after 1500 ms with the
                // progress dialog and intent.
                new Handler().postDelayed(new FinishRunnable(activate$2, progressDialog, intent, 0), 1500);
                break;
            default: //Finish in MYPSDelete
                DeleteAccountListener activity$1 = (DeleteAccountListener) owner;
                Intent intent2 = (Intent) payload;
                CustomProgressDialog progressDialog2 = new CustomProgressDialog(activity$1.activity);
                progressDialog2.showMessage(activity$1.activity.getString(R.string.toast_activation_wait));
                progressDialog2.showDialog();
                new Handler().postDelayed(new FinishRunnable(activity$1, progressDialog2, intent2, 1), 1500);
        }
    }
}
