/*
 * Handles two kinds of click chosen by action. Action 0 tells a LicensesAdapter's listener, when
 * one is set, to show the group named by a view holder's name text together with the given license
 * list. Any other action validates the MYPSLogin form field by field, stopping at the first
 * problem. It then disables the login button, shows a wait dialog and sends a login request whose
 * LoginResponseListener receives the activity, the MYPS instance and both credentials.
 */
package com.renneza.module.myps.activity;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.CustomProgressDialog;

import java.util.ArrayList;

public final class LoginSubmitClickListener implements View.OnClickListener {

    public final int action;
    public final Object owner;
    /**
     * Their types depend on action: a list and a view holder for 0, and the email and password
     * fields otherwise.
     */
    public final Object firstInput, secondInput;

    public LoginSubmitClickListener(int action, Object owner, Object firstInput, Object secondInput) {
        this.action = action;
        this.owner = owner;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: //Show appropriate group in LicenseAdapter
                LicensesAdapter adapter = (LicensesAdapter) owner;
                ArrayList licenses = (ArrayList) firstInput;
                LicensesAdapter.LicensesViewHolder holder = (LicensesAdapter.LicensesViewHolder) secondInput;
                if (adapter.listener != null)
                    adapter.listener.showLicenseGroup(holder.nameText.getText().toString(), licenses);
                break;
            default: //MYPSLogin submit click
                final MYPSLogin mypsLogin = (MYPSLogin) owner;
                final EditText emailText = (EditText) firstInput;
                final EditText passwordText = (EditText) secondInput;
                // Clicks that arrive while the view is disabled do nothing.
                if (v.isEnabled()) {
                    final String email = emailText.getText().toString().trim();
                    if (email.isEmpty()) {
                        emailText.setError(mypsLogin.getString(R.string.empty_email_text));
                    } else {
                        emailText.setError(null);
                        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            emailText.setError(mypsLogin.getString(R.string.invalid_email_text));
                        } else {
                            emailText.setError(null);
                            final String password = passwordText.getText().toString().trim();
                            if (password.isEmpty()) {
                                // The login indicator becomes visible only for an empty password
                                // and is hidden again once validation passes.
                                mypsLogin.findViewById(R.id.login_indicator).setVisibility(View.VISIBLE);
                                passwordText.setError(mypsLogin.getString(R.string.empty_password_text));
                            } else {
                                mypsLogin.findViewById(R.id.login_indicator).setVisibility(View.GONE);
                                passwordText.setError(null);
                                mypsLogin.findViewById(R.id.login).setEnabled(false);
                                // The dialog is stored on the activity rather than kept local, so
                                // code outside this listener can reach it.
                                mypsLogin.progressDialog = new CustomProgressDialog(mypsLogin);
                                mypsLogin.progressDialog.showMessage(mypsLogin.getString(R.string.text_email_login_wait));
                                mypsLogin.progressDialog.showDialog();
                                final MYPS mypsApi = new MYPS(mypsLogin.getApplicationContext());
                                mypsApi.login(email, password, null, new LoginResponseListener(mypsLogin, mypsApi, email, password));
                            }
                        }
                    }
                }
        }
    }
}
