/*
 * Login screen: onCreate builds the layout, fills the email field from the stored "user_email"
 * value, and attaches a policy link span, a password toggle listener and three button listeners.
 * Registration opens through loginLauncher, and only a RESULT_OK return starts the main screen and
 * finishes this one. onPause undoes a selected password toggle.
 */
package com.renneza.module.myps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.renneza.module.myps.SessionManager;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.Utility;

import np.NPFog;

import unnamed.MYPSLoginClickListener;
import unnamed.ActionClickListener;

public class MYPSLogin extends BaseActivity {

    /**
     * Read from the "mode_auth" intent extra in onCreate; false when the extra is absent.
     */
    public boolean authMode = false;
    public CustomProgressDialog progressDialog;
    /**
     * Kept as a field so onPause can reach the toggle after onCreate has set it up.
     */
    public ImageView passwordToggle;

    /**
     * Going through loginLauncher rather than startActivity sends the registration result back to
     * the launcher callback.
     */
    public final void openRegister() {
        Intent registerIntent = new Intent(getApplicationContext(), MYPSRegister.class);

        loginLauncher.launch(registerIntent);
        super.applySlideTransition();
    }

    /**
     * Does not finish this activity itself; the launcher callback calls finishAnimated afterwards.
     */
    public final void startActivityAndFinish(Intent intent) {

        startActivity(intent);
        applySlideTransition();
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as AndroidX
     * requires; any result other than RESULT_OK leaves the login screen open.
     */
    public final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            startActivityAndFinish(new Intent(getApplicationContext(), MYPSMain.class));
            finishAnimated(false);
        }
    });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(NPFog.d(2102609258));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, "ACME.ACCOUNT");

        authMode = getIntent().getBooleanExtra("mode_auth", false);

        //Linked Text
        TextView textPolicies = findViewById(NPFog.d(2102806215));
        Utility.setClickableSpans(getApplicationContext(), textPolicies,
                getString(NPFog.d(2102216595)), new String[]{getString(NPFog.d(2102216592))},
                new ClickableSpan[]{new PolicyLinkSpan(this)});

        // Init views
        EditText passwordInput = findViewById(NPFog.d(2102806151));
        // Turning off view state saving keeps the typed password from being restored when the
        // activity is recreated.
        passwordInput.setSaveEnabled(false);
        final EditText emailInput = findViewById(NPFog.d(2102805751));
        emailInput.setSaveEnabled(false);
        //Fetch user email
        emailInput.setText(new SessionManager(getApplicationContext()).securePrefs.getString("user_email", ""));

        passwordToggle = findViewById(NPFog.d(2102806147));
        passwordToggle.setOnClickListener(new ActionClickListener(this, 5, passwordInput));

        // Set button listeners
        findViewById(NPFog.d(2102805513)).setOnClickListener(new FormClickListener(this, emailInput, passwordInput, 1));
        findViewById(NPFog.d(2102806189)).setOnClickListener(new MYPSLoginClickListener(this, 0));
        findViewById(NPFog.d(2102805673)).setOnClickListener(new MYPSLoginClickListener(this, 1));
    }

    @Override
    public final void onPause() {
        super.onPause();

        // performClick runs the toggle's own click listener, so a selected toggle is switched back
        // the same way a tap would.
        if (passwordToggle != null && passwordToggle.isSelected())
            passwordToggle.performClick();
    }
}
