package com.renneza.module.myps.activity;

import android.view.View;
import android.widget.EditText;

import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.CustomProgressDialog;

/**
 * Submits the password change of MYPSChangePass once the fields are filled and the new password
 * is repeated. The account API has no request to change a password, so the change fails here
 * and ChangePasswordListener reports it.
 */
public final class ChangePasswordClickListener implements View.OnClickListener {
    public final MYPSChangePass activity;
    public final EditText oldPass, newPass, repeatPass;

    public ChangePasswordClickListener(MYPSChangePass activity, EditText oldPass, EditText newPass, EditText repeatPass) {
        this.activity = activity;
        this.oldPass = oldPass;
        this.newPass = newPass;
        this.repeatPass = repeatPass;
    }

    @Override
    public void onClick(View v) {
        if (oldPass.getText().toString().isEmpty()) {
            oldPass.setError(activity.getString(R.string.empty_password));
            return;
        }
        if (newPass.getText().toString().isEmpty()) {
            newPass.setError(activity.getString(R.string.empty_password));
            return;
        }
        if (!newPass.getText().toString().equals(repeatPass.getText().toString())) {
            repeatPass.setError(activity.getString(R.string.myps_password_mismatch));
            return;
        }
        CustomProgressDialog progressDialog = new CustomProgressDialog(activity);
        progressDialog.show();
        new ChangePasswordListener(activity, progressDialog).onError(new UnsupportedOperationException("No password change request"));
    }
}
