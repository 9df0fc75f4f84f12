/*
 * Result of a password reset request from MYPSReset. The progress dialog is closed in both cases.
 * Success then shows a dialog confirming the reset email with a close button, and failure shows an
 * error toast.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.R;
import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.Utility;

class ResetPasswordListener implements GeneralListener {
    public final MYPSReset reset;
    public final CustomProgressDialog progressDialog;

    public ResetPasswordListener(MYPSReset reset, CustomProgressDialog progressDialog) {
        this.reset = reset;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess() {
        // Any Throwable from dismiss is swallowed, so the confirmation dialog below is still
        // shown.
        try {
            progressDialog.dismiss();
        } catch (Throwable ignore) {
        }
        CustomDialog dialog = new CustomDialog(reset);
        dialog.setTitleText(reset.getString(R.string.dialog_email_reset_title));
        dialog.setMessageText(reset.getString(R.string.dialog_email_reset_text));
        dialog.setNegativeButton(reset.getString(R.string.button_close), null);
        dialog.show();
    }

    @Override
    public void onError(Throwable error) {
        // This is the same guard as in onSuccess, so the toast appears even if dismiss throws.
        try {
            progressDialog.dismiss();
        } catch (Throwable ignore) {
        }
        Utility.ToastUtility.showToast(reset, reset.getString(R.string.toast_email_reset_error));
    }
}
