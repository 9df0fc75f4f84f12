/*
 * Handles the login made with a two-factor code. Success closes the code dialog and lets
 * LoginResponseListener navigate on. Errors and any status code are reported through showError,
 * with a status code first turned into an Invalid2FAException. The dialog is not dismissed here on
 * failure.
 */
package com.renneza.module.myps.activity;

import android.content.DialogInterface;

import com.renneza.module.myps.exceptions.Invalid2FAException;
import com.renneza.module.myps.listener.LoginListener;
import com.renneza.module.myps.model.basic.User;

class TwoFactorLoginListener extends LoginListener {
    public final DialogInterface dialog;
    public final LoginResponseListener loginListener;

    public TwoFactorLoginListener(LoginResponseListener loginListener, DialogInterface dialog) {
        this.dialog = dialog;
        this.loginListener = loginListener;
    }

    @Override
    public void onError(Throwable th) {
        this.loginListener.showError(th);
    }

    @Override
    public void onUserDetails(User user) {
        this.dialog.dismiss();
        this.loginListener.navigateAfterLogin();
    }

    @Override
    public void onStatusCode(int i) {
        onError(new Invalid2FAException());
    }
}
