/*
 * Receives the result of a code resend started by NewCodeLinkSpan. In both outcomes it dismisses
 * the span's progress dialog and then shows a toast on the login activity, using one string for
 * errors and another for success.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

class NewCodeListener implements GeneralListener {
    public final CustomProgressDialog progressDialog;
    public final NewCodeLinkSpan resendSpan;

    public NewCodeListener(NewCodeLinkSpan resendSpan, CustomProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.resendSpan = resendSpan;
    }

    @Override
    public void onError(Throwable th) {
        // The dialog is dismissed first, so it never stays open after either outcome.
        this.progressDialog.dismiss();
        MYPSLogin login = this.resendSpan.loginListener.login;
        ToastUtility.showToastSafely(login.getApplicationContext(), login.getString(NPFog.d(2102215738)));
    }

    @Override
    public void onSuccess() {
        this.progressDialog.dismiss();
        MYPSLogin login = this.resendSpan.loginListener.login;
        ToastUtility.showToastSafely(login.getApplicationContext(), login.getString(NPFog.d(2102216614)));
    }
}
