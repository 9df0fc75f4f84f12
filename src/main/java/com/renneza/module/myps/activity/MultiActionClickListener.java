/*
 * Dispatches a view click on action, casting owner and extra to match. Actions 0 and 1 open
 * confirmation dialogs whose destructive button hands off to DialogActionClickListener with the
 * same action and payload, to unregister an activation or remove a license. Action 2 submits a
 * typed license key to MYPSActivate, action 3 flips password visibility on MYPSLogin, and any
 * other action validates an email and requests a password reset for MYPSReset.
 */
package com.renneza.module.myps.activity;

import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.model.basic.Activation;
import com.renneza.module.myps.model.basic.License;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.Utility;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object owner;
    public final Object extra;

    public MultiActionClickListener(Object owner, int action, Object extra) {
        this.action = action;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // ActivationsAdapter: confirm unregistering an activation
                ActivationsAdapter adapter = (ActivationsAdapter) owner;
                Activation activation = (Activation) extra;
                // The confirmation opens only while the clicked view is visible, so a click on a
                // hidden control does nothing.
                if (v.getVisibility() == View.VISIBLE) {
                    CustomDialog dialog = new CustomDialog(adapter.context);
                    dialog.showTitle(adapter.context.getString(R.string.title_unregister));
                    dialog.showMessage(String.format(adapter.context.getString(R.string.text_unregister), activation.getDeviceName()));
                    // The positive button only closes the dialog; deactivation is wired to the
                    // negative button, labelled yes.
                    dialog.showPositiveButton(adapter.context.getString(R.string.close), null);
                    dialog.showNegativeButton(adapter.context.getString(R.string.alert_yes), new DialogActionClickListener(adapter, 0, activation));
                    dialog.showDialog();
                }
                break;
            case 1: // FreeLicenseAdapter: confirm removing a license
                FreeLicenseAdapter adapterFree = (FreeLicenseAdapter) owner;
                License subscription = (License) extra;
                CustomDialog dialog = new CustomDialog(adapterFree.context);
                dialog.showTitle(adapterFree.context.getString(R.string.title_dialog_removal));
                // The short key fills the message's format slot, so the user sees which license is
                // meant.
                dialog.showMessage(String.format(adapterFree.context.getString(R.string.text_dialog_removal), subscription.getShortKey()));
                dialog.showPositiveButton(android.R.string.cancel);
                dialog.showNegativeButton(R.string.dialog_removal_single, new DialogActionClickListener(adapterFree, 1, subscription));
                dialog.showDialog();
                break;
            case 2: // MYPSActivate: submit the entered key
                MYPSActivate mypsActivate = (MYPSActivate) owner;
                EditText keyText = (EditText) extra;
                // A key of only spaces trims to empty and gets the enter-license error instead of
                // being submitted.
                final String key = keyText.getText().toString().trim();
                if (key.isEmpty()) {
                    keyText.setError(mypsActivate.getString(R.string.text_enter_license));
                } else {
                    Utility.hideKeyboard(mypsActivate);
                    // Passes true here, unlike the false that DialogActionClickListener passes
                    // when a key comes from the free license list.
                    mypsActivate.onLicenseSelected(key, true);
                }
                break;
            case 3: // MYPSLogin PasswordToggle
                MYPSLogin mypsLogin = (MYPSLogin) owner;
                EditText passwordText = (EditText) extra;
                // The selected state records visibility: selected means the password shows as
                // plain text with the show icon, and unselected masks it again.
                mypsLogin.passwordToggle.setSelected(!mypsLogin.passwordToggle.isSelected());
                
                mypsLogin.passwordToggle.setImageResource(mypsLogin.passwordToggle.isSelected() ? R.drawable.ic_password_show : R.drawable.ic_password_hide);
                if (mypsLogin.passwordToggle.isSelected())
                    passwordText.setTransformationMethod(null);
                else
                    passwordText.setTransformationMethod(new PasswordTransformationMethod());
                // Changing the transformation can move the cursor, so it is put back after the
                // last character; for a 6-character password the selection becomes 6.
                passwordText.setSelection(passwordText.length());
                break;
            default: // MYPSReset Submit
                MYPSReset reset = (MYPSReset) owner;
                EditText emailText = (EditText) extra;
                // As in the login form, an empty address and a malformed one get different errors,
                // and only a valid address reaches the request.
                String email = emailText.getText().toString().trim();
                if (email.isEmpty()) {
                    emailText.setError(reset.getString(R.string.empty_email_text));
                } else {
                    emailText.setError(null);
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                        emailText.setError(reset.getString(R.string.invalid_email_text));
                    else {
                        emailText.setError(null);
                        // The progress dialog shows before the request starts. ResetPasswordListener
                        // dismisses it on either outcome.
                        CustomProgressDialog progressDialog = new CustomProgressDialog(reset);
                        progressDialog.showMessage(reset.getString(R.string.dialog_email_reset_progress));
                        progressDialog.showDialog();
                        new MYPS(reset).requestPasswordReset(email, new ResetPasswordListener(reset, progressDialog));
                    }
                }
        }
    }
}
