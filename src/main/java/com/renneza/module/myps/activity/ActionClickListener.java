/*
 * Handles three kinds of button click, picked by kind, each casting target and payload to the
 * types that kind expects. Kind 0 shows a dialog naming an Activation's device and routes its
 * negative button to ConfirmClickListener. Kind 1 checks the password field on MYPSDelete and
 * starts account deletion behind a progress dialog. Any other kind checks the email field on
 * MYPSReset, requests a password reset, and reports the outcome with a toast on error or a dialog
 * on success.
 */
package com.renneza.module.myps.activity;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.model.basic.Activation;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; a target or payload of the wrong type for the kind fails with
     * a ClassCastException at click time, not at construction.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                ActivationsAdapter adapter = (ActivationsAdapter) target;
                Activation activation = (Activation) payload;

                final Context context = adapter.activity;
                // Clicks from a view that is not visible are ignored, so no dialog opens.
                if (v.getVisibility() != View.VISIBLE) return;

                CustomDialog dialog = new CustomDialog(context);
                dialog.setMessageText(context.getString(NPFog.d(2102215713)));
                dialog.setTitleText(String.format(context.getString(NPFog.d(2102215712)), activation.getDeviceName()));
                dialog.setPrimaryButton(context.getString(NPFog.d(2102215723)), null);
                // Only the negative button carries a listener; it hands the adapter and activation
                // to ConfirmClickListener kind 0, which calls deactivate.
                dialog.setNegativeButton(context.getString(NPFog.d(2102215735)), new ConfirmClickListener(adapter, 0, activation));
                dialog.show();
                return;
            case 1:
                MYPSDelete mypsDelete = (MYPSDelete) target;
                EditText password = (EditText) payload;

                // While that view is disabled, nothing happens: the password check and the delete
                // request are both skipped.
                if (!mypsDelete.findViewById(NPFog.d(2102805701)).isEnabled()) {
                    return;
                }

                // Trimmed, so a password made only of spaces counts as empty.
                final String pass_text = password.getText().toString().trim();
                if (pass_text.isEmpty()) {
                    // The view with id R.id.password_wrong is shown together with the error and hidden
                    // again once a password is present.
                    mypsDelete.findViewById(R.id.password_wrong).setVisibility(View.VISIBLE);
                    password.setError(mypsDelete.getString(NPFog.d(2102216651)));
                    return;
                }

                mypsDelete.findViewById(R.id.password_wrong).setVisibility(View.GONE);

                final CustomProgressDialog deleteDialog = new CustomProgressDialog(mypsDelete);
                deleteDialog.setProgressMessage(mypsDelete.getString(NPFog.d(2102215741)));
                deleteDialog.show();
                final MYPS myps = new MYPS(mypsDelete);
                // DeleteAccountListener receives the progress dialog so it can close it when the result
                // arrives.
                myps.deleteAccount(pass_text, new DeleteAccountListener(mypsDelete, deleteDialog));
                return;
            default:
                MYPSReset mypsReset = (MYPSReset) target;
                EditText email = (EditText) payload;

                final String email_text = email.getText().toString().trim();

                // Whitespace-only input trims to empty and is rejected like an empty field, with
                // no request sent.
                if (email_text.isEmpty()) {
                    email.setError(mypsReset.getString(NPFog.d(2102216641)));
                    return;
                }

                email.setError(null);

                if (!Patterns.EMAIL_ADDRESS.matcher(email_text).matches()) {
                    email.setError(mypsReset.getString(NPFog.d(2102216640)));
                    return;
                }

                email.setError(null);

                final CustomProgressDialog progressDialog = new CustomProgressDialog(mypsReset);
                progressDialog.setProgressMessage(mypsReset.getString(NPFog.d(2102216696)));
                progressDialog.show();

                final MYPS mypsClient = new MYPS(mypsReset);
                mypsClient.requestPasswordReset(email_text, new GeneralListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Any exception from dismissing the dialog is swallowed, so the error
                        // toast below still shows.
                        try {
                            progressDialog.dismiss();
                        } catch (Throwable ignored) {

                        }
                        ToastUtility.showToastSafely(mypsReset, mypsReset.getString(R.string.toast_email_reset_error));
                    }

                    @Override
                    public void onSuccess() {
                        // Any exception from dismissing the dialog is swallowed here too, so the
                        // success dialog is still built even if closing the progress dialog fails.
                        try {
                            progressDialog.dismiss();
                        } catch (Throwable ignored) {

                        }

                        final CustomDialog dialog = new CustomDialog(mypsReset);
                        dialog.setMessageText(mypsReset.getString(NPFog.d(2102216697)));
                        dialog.setTitleText(mypsReset.getString(NPFog.d(2102216702)));
                        dialog.setNegativeButton(mypsReset.getString(NPFog.d(2102216691)), null);
                        dialog.show();
                    }
                });
                return;
        }
    }
}
