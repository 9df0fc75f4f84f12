/*
 * A clickable text span that asks the server, through MYPS.sendTwoFactorCode, to send a fresh
 * two-factor code by the given method. A progress dialog shows over the login activity while the
 * request runs, and NewCodeListener receives the result.
 */
package com.renneza.module.myps.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.utils.CustomProgressDialog;

import np.NPFog;

class NewCodeLinkSpan extends ClickableSpan {
    public final int method;
    public final MYPS myps;
    public final LoginResponseListener loginListener;

    public NewCodeLinkSpan(LoginResponseListener loginListener, MYPS myps, int method) {
        this.myps = myps;
        this.method = method;
        this.loginListener = loginListener;
    }

    @Override
    public void onClick(View view) {
        // A new progress dialog is made on every click. NewCodeListener dismisses it on success
        // and on error.
        CustomProgressDialog progressDialog = new CustomProgressDialog(this.loginListener.login);
        progressDialog.setProgressMessage(this.loginListener.login.getString(NPFog.d(2102216596)));
        progressDialog.show();
        // The span itself goes to the listener, which reaches the login activity through
        // loginListener.login instead of storing it.
        this.myps.sendTwoFactorCode(this.method, new NewCodeListener(this, progressDialog));
    }
}
