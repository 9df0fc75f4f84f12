/*
 * Takes the code typed into a dialog's input and retries the login with it, reusing the email,
 * password and MYPS client kept from the first attempt; TwoFactorLoginListener handles the answer.
 */
package com.renneza.module.myps.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.utils.CustomProgressDialog;

import np.NPFog;

public final class EmailSubmitListener implements DialogInterface.OnClickListener {
    public final LoginResponseListener owner;
    public final EditText input;
    public final MYPS myps;
    public final String email_text;
    public final String pass_text;

    public EmailSubmitListener(final LoginResponseListener owner, final EditText input, final MYPS myps, final String email_text, final String pass_text) {
        this.owner = owner;
        this.input = input;
        this.myps = myps;
        this.email_text = email_text;
        this.pass_text = pass_text;
    }

    @Override
    public void onClick(DialogInterface emailDialog, int which1) {
        final MYPSLogin activity = owner.login;

        // Trimmed, so a code made only of spaces gets an error and sends no request.
        final String pin_text = input.getText().toString().trim();

        if (pin_text.isEmpty()) {
            input.setError(activity.getString(NPFog.d(2102216644)));
            return;
        }
        input.setError(null);

        // Stored on the activity rather than in a local, so code outside this method can dismiss
        // it when the login answer arrives.
        activity.progressDialog = new CustomProgressDialog(activity);
        activity.progressDialog.setProgressMessage(activity.getString(NPFog.d(2102216686)));
        activity.progressDialog.show();

        // The dialog that was clicked is handed to TwoFactorLoginListener along with the owner.
        myps.login(email_text, pass_text, pin_text, new TwoFactorLoginListener(owner, emailDialog));
    }
}
