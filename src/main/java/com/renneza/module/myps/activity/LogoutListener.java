/*
 * Callback for a request started from MYPSMain that treats success and error alike: the caller's
 * progress dialog is closed, the login activity is opened, and the main activity finishes.
 */
package com.renneza.module.myps.activity;

import android.content.Intent;

import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.utils.CustomProgressDialog;

/**
 * Either outcome dismisses the progress dialog and moves to the login screen.
 */
class LogoutListener implements GeneralListener {
    public final MYPSMain activity;
    /**
     * The caller shows this dialog before the request runs. It is dismissed here on both paths.
     */
    public final CustomProgressDialog progressDialog;

    public LogoutListener(MYPSMain activity, CustomProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable error) {
        progressDialog.dismiss();
        Intent intent = new Intent(activity, MYPSLogin.class);
        activity.startActivity(intent);
        activity.finishAnimated(true);
    }

    @Override
    public final void onSuccess() {
        // This path repeats onError step for step, so a change to one should be made to the other.
        progressDialog.dismiss();
        Intent intent = new Intent(activity, MYPSLogin.class);
        activity.startActivity(intent);
        activity.finishAnimated(true);
    }
}
