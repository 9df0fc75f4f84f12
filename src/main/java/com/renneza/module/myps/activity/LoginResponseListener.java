/*
 * Receives the outcome of a login started from MYPSLogin for the given email and password. Errors
 * go to showError, which re-enables the send button, dismisses the progress dialog and maps each
 * exception type to a dialog or toast. User details lead to navigateAfterLogin. A status code
 * opens a dialog with a token field, whose submit button passes the token, email and password to
 * EmailSubmitListener.
 */
package com.renneza.module.myps.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.exceptions.Invalid2FAException;
import com.renneza.module.myps.exceptions.LockedAccountException;
import com.renneza.module.myps.exceptions.NoAccountException;
import com.renneza.module.myps.exceptions.NoConfirmAccountException;
import com.renneza.module.myps.exceptions.ServerErrorException;
import com.renneza.module.myps.listener.LoginListener;
import com.renneza.module.myps.model.basic.User;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.ToastUtility;
import com.renneza.module.myps.utils.Utility;

import np.NPFog;

import unnamed.DismissDialogClickListener;

class LoginResponseListener extends LoginListener {
    public final String email;
    public final String password;
    public final MYPSLogin login;
    public final MYPS myps;

    public LoginResponseListener(MYPSLogin login, MYPS myps, String email, String password) {
        this.myps = myps;
        this.email = email;
        this.password = password;
        this.login = login;
    }

    @Override
    public void onError(Throwable th) {
        showError(th);
    }

    @Override
    public void onUserDetails(User user) {
        navigateAfterLogin();
    }

    @Override
    public void onStatusCode(final int twoFactorId) {
        // The button and progress dialog are reset before the dialog opens, so the login screen is
        // usable again behind it. The null check lets this run when no progress dialog exists.
        login.findViewById(R.id.buttonSend).setEnabled(true);
        if (login.progressDialog != null) {
            login.progressDialog.dismiss();
        }

        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this.login).inflate(NPFog.d(2102609278), null);
        final EditText userTokenInput = dialogView.findViewById(NPFog.d(2102806331));
        TextView userTokenTitle = dialogView.findViewById(NPFog.d(2102806330));
        // Part of the title text becomes a link handled by NewCodeLinkSpan, which receives this
        // listener, the MYPS client and the received id.
        Utility.setClickableSpans(login.getApplicationContext(), userTokenTitle,
                this.login.getString(NPFog.d(2102216615)),
                new String[]{this.login.getString(NPFog.d(2102216613))},
                new ClickableSpan[]{new NewCodeLinkSpan(this, myps, twoFactorId)});

        CustomDialog dialog = new CustomDialog(this.login);
        dialog.setMessageText(this.login.getString(NPFog.d(2102216602)));
        dialog.setTitleText(this.login.getString(NPFog.d(2102216612)));
        dialog.container.addView(dialogView);
        dialog.cancelable = false;
        // The submit listener gets the token field itself, not its text, so it reads whatever is
        // typed when the button is pressed, along with the stored email and password.
        dialog.setNegativeButton(this.login.getString(NPFog.d(2102215732)), new EmailSubmitListener(this, userTokenInput, myps, email, password));
        // The primary button only closes the dialog.
        dialog.setPrimaryButton(this.login.getString(NPFog.d(2102215723)), new DismissDialogClickListener());
        dialog.show();
    }

    public final void showError(Throwable th) {
        login.findViewById(R.id.buttonSend).setEnabled(true);
        login.progressDialog.dismiss();

        // The first matching type wins. NoConfirmAccountException gets a dialog whose secondary
        // button starts ResetConfirmListener for this email, the other known types get their own
        // toast, and anything unmatched gets the plain server error toast.
        if (th instanceof NoConfirmAccountException) {
            CustomDialog dialog = new CustomDialog(login);
            dialog.setMessageText(login.getString(NPFog.d(2102216655)));
            dialog.setTitleText(login.getString(NPFog.d(2102216652)));
            dialog.setNegativeButton(login.getString(NPFog.d(2102215733)), null);
            dialog.setSecondaryButton(login.getString(NPFog.d(2102216584)), new ResetConfirmListener(this, myps, email));
            dialog.show();
        } else if (th instanceof LockedAccountException) {
            ToastUtility.showToastSafely(login.getApplicationContext(), login.getString(NPFog.d(2102216649)));
        } else if (th instanceof NoAccountException) {
            ToastUtility.showToastSafely(login.getApplicationContext(), login.getString(NPFog.d(2102216654)));
        } else if (th instanceof Invalid2FAException) {
            ToastUtility.showToastSafely(login.getApplicationContext(), login.getString(NPFog.d(2102216648)));
        } else if (th instanceof ServerErrorException) {
            ServerErrorException seex = (ServerErrorException) th;
            // The exception's status code is appended; for example, a statusCode of 500 gives the
            // server error text followed by (E=500).
            ToastUtility.showToastSafely(login.getApplicationContext(), login.getString(R.string.errorServer) + " (E=" + seex.statusCode + ")");
        } else {
            ToastUtility.showToastSafely(login.getApplicationContext(), login.getString(R.string.errorServer));
        }
    }

    public final void navigateAfterLogin() {
        login.progressDialog.dismiss();

        // Outside auth mode, MYPSMain is started and this screen is finished. finishAnimated then
        // receives authMode, so its argument is false in that case and true in auth mode.
        if (!login.authMode) {
            login.startActivityAndFinish(new Intent(login.getApplicationContext(), MYPSMain.class));
        }

        login.finishAnimated(login.authMode);
    }
}
