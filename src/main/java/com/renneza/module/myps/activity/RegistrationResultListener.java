/*
 * Receives the outcome of a registration sent from MYPSRegister. A failure closes the progress
 * dialog and maps the exception type to a toast, or to a dialog with a web link for a Shopify
 * account. A success either logs in at once with the same email and password, reusing the open
 * progress dialog, or, for an account that is not activated, shows a dialog that cannot be
 * cancelled. The stored email and password are used only for that login.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.exceptions.ServerErrorException;
import com.renneza.module.myps.exceptions.ShopifyAccountException;
import com.renneza.module.myps.exceptions.TakenAccountException;
import com.renneza.module.myps.listener.LoginListener;
import com.renneza.module.myps.listener.RegistrationListener;
import com.renneza.module.myps.model.basic.User;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

/**
 * Handles the result of the registration request
 */
class RegistrationResultListener implements RegistrationListener {
    public final CustomProgressDialog dialog;
    public final MYPS myps;
    public final String email_text;
    public final String pass_text;
    public final MYPSRegister activity;

    public RegistrationResultListener(final MYPSRegister activity, final CustomProgressDialog dialog, final MYPS myps, final String email_text, final String pass_text) {
        this.dialog = dialog;
        this.myps = myps;
        this.email_text = email_text;
        this.pass_text = pass_text;
        this.activity = activity;
    }

    @Override
    public void onError(Throwable throwable) {
        dialog.dismiss();

        // Any throwable matching none of the three checks, including null, falls through to the
        // generic toast at the end.
        if (throwable instanceof TakenAccountException) {
            ToastUtility.showToastSafely(activity, activity.getString(NPFog.d(2102215706)));
        } else if (throwable instanceof ServerErrorException) {
            // The resource string is used as a format pattern, and "E=2" is inserted into its
            // placeholder.
            ToastUtility.showToast(activity, String.format(activity.getString(NPFog.d(2102216647)), "E=2"));
        } else if (throwable instanceof ShopifyAccountException) {
            final CustomDialog shopifyDialog = new CustomDialog(activity);
            shopifyDialog.setMessageText(activity.getString(NPFog.d(2102215704)));
            shopifyDialog.setTitleText(activity.getString(NPFog.d(2102215707)));
            // RegisterLinkListener receives this listener with kind 0, and the not-activated
            // dialog below uses kind 1.
            shopifyDialog.setNegativeButtonRes(R.string.myps_register_open_web, new RegisterLinkListener(this, 0));
            shopifyDialog.showCloseButton(R.string.myps_close);
            shopifyDialog.show();
        } else {
            ToastUtility.showToastSafely(activity, activity.getString(NPFog.d(2102216660)));
        }
    }

    @Override
    public void onRegistered(boolean activated) {
        // When activated, the dialog stays up with a new message while the login runs, and each
        // login callback dismisses it.
        if (activated) {
            dialog.setProgressMessage(activity.getString(NPFog.d(2102216686)));
            myps.login(email_text, pass_text, null, new LoginListener() {
                @Override
                public void onError(Throwable throwable) {
                    dialog.dismiss();
                    ToastUtility.showToastSafely(activity, activity.getString(NPFog.d(2102216653)));
                    // A failed login still closes the register screen, but without setting
                    // RESULT_OK.
                    activity.finishAnimated(false);
                }

                @Override
                public void onUserDetails(User user) {
                    dialog.dismiss();
                    // RESULT_OK is set before finishing, so the caller learns that registration
                    // and login both succeeded.
                    activity.setResult(MYPSRegister.RESULT_OK);
                    activity.finishAnimated(false);
                }

                @Override
                public void onStatusCode(int code) {

                }
            });
        } else {
            dialog.dismiss();
            final CustomDialog customDialog = new CustomDialog(activity);
            customDialog.setMessageText(activity.getString(NPFog.d(2102216591)));
            customDialog.setTitleText(activity.getString(NPFog.d(2102216588)));
            customDialog.setNegativeButton(activity.getString(NPFog.d(2102216668)), new RegisterLinkListener(this, 1));
            // The dialog is made non-cancelable, so the user leaves it through its button.
            customDialog.setCancelable(false);
            customDialog.show();
        }
    }
}
