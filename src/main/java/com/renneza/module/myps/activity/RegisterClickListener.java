/*
 * Validates the registration form on click and, if every check passes, submits it through a new
 * MYPS instance. Fields are checked in a fixed order: first name, last name, email presence and
 * format, password, confirmation, match, then strength. The first failure sets an error on its
 * field and stops. Each passing step clears that field's error, so messages left from an earlier
 * click disappear. On success a progress dialog is shown and passed, with the email and password,
 * to a RegistrationResultListener that receives the outcome.
 */
package com.renneza.module.myps.activity;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.CustomProgressDialog;

import np.NPFog;

public final class RegisterClickListener implements View.OnClickListener {
    public final MYPSRegister activity;
    public final EditText emailField;
    public final EditText firstNameField;
    public final EditText lastNameField;
    public final EditText passwordField;
    public final EditText confirmPasswordField;

    public RegisterClickListener(MYPSRegister activity, EditText firstNameField, EditText lastNameField, EditText emailField, EditText passwordField, EditText confirmPasswordField) {
        this.activity = activity;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MYPSRegister mYPSRegister = this.activity;
        // Clicks are ignored while the form's button is disabled, so nothing is validated or sent.
        if (!mYPSRegister.findViewById(R.id.button).isEnabled()) {
            return;
        }
        EditText editText = this.firstNameField;
        // Every value is trimmed, so input made only of spaces counts as empty. The trimmed text
        // is what gets compared and submitted.
        String trim = editText.getText().toString().trim();
        if (trim.isEmpty()) {
            editText.setError(mYPSRegister.getString(NPFog.d(2102216643)));
            return;
        }
        editText.setError(null);
        EditText editText2 = this.lastNameField;
        String trim2 = editText2.getText().toString().trim();
        if (trim2.isEmpty()) {
            editText2.setError(mYPSRegister.getString(NPFog.d(2102216642)));
            return;
        }
        editText2.setError(null);
        EditText editText3 = this.emailField;
        String trim3 = editText3.getText().toString().trim();
        if (trim3.isEmpty()) {
            editText3.setError(mYPSRegister.getString(NPFog.d(2102216641)));
            return;
        }
        editText3.setError(null);
        // The format is checked against Android's Patterns.EMAIL_ADDRESS only after the empty
        // check, so an empty field gets its own message.
        if (!Patterns.EMAIL_ADDRESS.matcher(trim3).matches()) {
            editText3.setError(mYPSRegister.getString(NPFog.d(2102216640)));
            return;
        }
        editText3.setError(null);
        EditText editText4 = this.passwordField;
        String trim4 = editText4.getText().toString().trim();
        if (trim4.isEmpty()) {
            // For the two password fields, an extra indicator view is toggled together with the
            // field error, and both are reset when the check passes.
            mYPSRegister.findViewById(R.id.password_wrong).setVisibility(View.VISIBLE);
            editText4.setError(mYPSRegister.getString(R.string.empty_password));
            return;
        }
        mYPSRegister.findViewById(R.id.password_wrong).setVisibility(View.GONE);
        editText4.setError(null);
        EditText editText5 = this.confirmPasswordField;
        String trim5 = editText5.getText().toString().trim();
        if (trim5.isEmpty()) {
            mYPSRegister.findViewById(R.id.password_confirm_wrong).setVisibility(View.VISIBLE);
            editText5.setError(mYPSRegister.getString(R.string.empty_password));
            return;
        }
        mYPSRegister.findViewById(R.id.password_confirm_wrong).setVisibility(View.GONE);
        editText5.setError(null);
        // The match test uses the trimmed strings, so 'Secret1!' and 'Secret1! ' count as equal.
        if (!trim4.equals(trim5)) {
            mYPSRegister.findViewById(R.id.password_wrong).setVisibility(View.VISIBLE);
            mYPSRegister.findViewById(R.id.password_confirm_wrong).setVisibility(View.VISIBLE);
            int noMatchMessage = NPFog.d(2102216650);
            editText4.setError(mYPSRegister.getString(noMatchMessage));
            editText5.setError(mYPSRegister.getString(noMatchMessage));
            return;
        }
        mYPSRegister.findViewById(R.id.password_wrong).setVisibility(View.GONE);
        mYPSRegister.findViewById(R.id.password_confirm_wrong).setVisibility(View.GONE);
        editText4.setError(null);
        editText5.setError(null);
        // Password needs at least 8 characters with a digit, an upper case, a lower case and a special character
        if (trim4.length() < 8 || !trim4.matches(".*\\d.*") || !trim4.matches(".*[A-Z].*") || !trim4.matches(".*[a-z].*") || !trim4.matches(".*[^a-zA-Z0-9s].*")) {
            mYPSRegister.findViewById(R.id.password_wrong).setVisibility(View.VISIBLE);
            mYPSRegister.findViewById(R.id.password_confirm_wrong).setVisibility(View.VISIBLE);
            int weakMessage = NPFog.d(2102216661);
            editText4.setError(mYPSRegister.getString(weakMessage));
            editText5.setError(mYPSRegister.getString(weakMessage));
            return;
        }
        mYPSRegister.findViewById(R.id.password_wrong).setVisibility(View.GONE);
        mYPSRegister.findViewById(R.id.password_confirm_wrong).setVisibility(View.GONE);
        editText4.setError(null);
        editText5.setError(null);
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(mYPSRegister);
        customProgressDialog.setProgressMessage(mYPSRegister.getString(NPFog.d(2102216590)));
        customProgressDialog.show();
        // The checkbox state is read at submit time and passed to registerAccount as its fifth
        // argument.
        boolean isChecked = ((AppCompatCheckBox) mYPSRegister.findViewById(NPFog.d(2102805767))).isChecked();
        MYPS myps = new MYPS(mYPSRegister);
        // The result listener also receives the MYPS instance, the trimmed email and password, and
        // the progress dialog that is already showing.
        myps.registerAccount(trim, trim2, trim3, trim4, isChecked, new RegistrationResultListener(mYPSRegister, customProgressDialog, myps, trim3, trim4));
    }
}
