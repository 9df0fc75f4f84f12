/*
 * Handles two kinds of click, picked by kind, casting target, first and second to the types that
 * kind expects. Kind 0 opens a license group by passing the row's title and the group's license
 * list to the adapter's listener. Any other kind validates the login form on MYPSLogin, email
 * first and then password. If both pass, it disables a button, shows a progress dialog and starts
 * a login without a code, whose answer goes to LoginResponseListener.
 */
package com.renneza.module.myps.activity;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.CustomProgressDialog;

import java.util.ArrayList;

import np.NPFog;

public final class FormClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The argument order differs from the field order: kind comes last here.
     */
    public FormClickListener(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        Object target = this.target;
        switch (kind) {
            case 0:
                LicensesAdapter adapter = (LicensesAdapter) target;
                ArrayList licenses = (ArrayList) first;
                LicensesAdapter.LicensesViewHolder holder = (LicensesAdapter.LicensesViewHolder) second;
                
                // With no listener set, the click does nothing.
                if (adapter.listener != null) {
                    adapter.listener.showGroupLicenses(holder.titleText.getText().toString(), licenses);
                }
                return;
            default:
                MYPSLogin activity = (MYPSLogin) target;
                EditText finalEmail = (EditText) first;
                EditText pass = (EditText) second;

                // Clicks while this view is disabled are dropped.
                if (!v.isEnabled()) return;

                final String email_text = finalEmail.getText().toString().trim();

                if (email_text.isEmpty()) {
                    finalEmail.setError(activity.getString(NPFog.d(2102216641)));
                    return;
                }

                finalEmail.setError(null);

                if (!Patterns.EMAIL_ADDRESS.matcher(email_text).matches()) {
                    finalEmail.setError(activity.getString(NPFog.d(2102216640)));
                    return;
                }
                finalEmail.setError(null);

                final String pass_text = pass.getText().toString().trim();

                // Checked only after the email passes; password_wrong is shown with the error and
                // hidden again once a password is present.
                if (pass_text.isEmpty()) {
                    activity.findViewById(R.id.password_wrong).setVisibility(View.VISIBLE);
                    pass.setError(activity.getString(NPFog.d(2102216651)));
                    return;
                }

                activity.findViewById(R.id.password_wrong).setVisibility(View.GONE);
                pass.setError(null);

                // Disabled before the request is sent; nothing in this listener enables it again.
                activity.findViewById(NPFog.d(2102805513)).setEnabled(false);

                activity.progressDialog = new CustomProgressDialog(activity);
                activity.progressDialog.setProgressMessage(activity.getString(NPFog.d(2102216686)));
                activity.progressDialog.show();

                final MYPS myps = new MYPS(activity.getApplicationContext());
                // The null argument sends no code. EmailSubmitListener later calls login again
                // with the same email and password plus a code.
                myps.login(email_text, pass_text, null, new LoginResponseListener(activity, myps, email_text, pass_text));
                return;
        }
    }
}
