/*
 * Handles the result of an account deletion started from MYPSDelete, and both callbacks dismiss
 * the progress dialog first. On success, it looks up the app's own launch intent and, if one
 * exists, shows a dialog whose only button passes that intent to ConfirmClickListener. On error,
 * it shows one toast for InvalidCredentialsException and another for any other failure.
 */
package com.renneza.module.myps.activity;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.renneza.module.myps.R;
import com.renneza.module.myps.exceptions.InvalidCredentialsException;
import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

class DeleteAccountListener implements GeneralListener {
    public final MYPSDelete activity;
    public final CustomProgressDialog val$progressDialog;

    public DeleteAccountListener(MYPSDelete activity, CustomProgressDialog customProgressDialog) {
        this.activity = activity;
        this.val$progressDialog = customProgressDialog;
    }

    @Override // com.renneza.module.myps.listener.GeneralListener
    public final void onSuccess() {
        this.val$progressDialog.dismiss();
        PackageManager packageManager = this.activity.getPackageManager();
        MYPSDelete activity = this.activity;
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(activity.getPackageName());
        // When the package has no launch intent, nothing is shown once the progress dialog is
        // gone.
        if (launchIntentForPackage != null) {
            CustomDialog customDialog = new CustomDialog(activity);
            customDialog.setMessageRes(R.string.myps_delete_title);
            customDialog.setTitleRes(R.string.myps_delete_done_title);
            customDialog.setNegativeButtonRes(R.string.myps_delete_restart, new ConfirmClickListener(this, 1, launchIntentForPackage));
            // Not cancelable, so the user can leave the dialog only through its button.
            customDialog.setCancelable(false);
            customDialog.show();
        }
    }

    @Override // com.renneza.module.myps.listener.GeneralListener
    public final void onError(Throwable error) {
        this.val$progressDialog.dismiss();
        if (error instanceof InvalidCredentialsException) {
            ToastUtility.showToastSafely(this.activity, this.activity.getString(NPFog.d(2102216646)));
        } else {
            ToastUtility.showToastSafely(this.activity, this.activity.getString(NPFog.d(2102216663)));
        }
    }
}
