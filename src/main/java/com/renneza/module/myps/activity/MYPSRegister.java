/*
 * Builds the account registration screen. It finds the name, email and two password fields, turns
 * off their saved state, and wires listeners to the checkbox, the policy links, the two password
 * visibility toggles and the register button. The register button starts disabled and dimmed, and
 * RegisterClickListener receives all five fields. When the screen pauses, any visibility toggle
 * left selected is clicked once more.
 */
package com.renneza.module.myps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.renneza.module.myps.utils.Utility;

import np.NPFog;

import unnamed.CheckBoxClickForwarder;
import unnamed.CheckedChangeListener;
import unnamed.ClickActionListener;
import unnamed.PasswordVisibilityToggle;

/**
 * Separate activity for the MYPS Account register process
 */
public class MYPSRegister extends BaseActivity {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Kept as fields so that onPause can reach the visibility toggles after onCreate.
     */
    public ImageView pass, confirm;

    /**
     * Both policy links go through here, so each launch gets the slide transition.
     */
    public final void launchIntent(Intent intent) {
        startActivity(intent);
        applySlideTransition();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609270));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216589)));

        EditText firstname = findViewById(NPFog.d(2102805658));
        // With saving turned off, Android does not restore this field's text when the activity is
        // recreated; the same holds for the four fields below.
        firstname.setSaveEnabled(false);
        EditText lastname = findViewById(NPFog.d(2102805616));
        lastname.setSaveEnabled(false);
        EditText email = findViewById(NPFog.d(2102806397));
        email.setSaveEnabled(false);
        EditText password = findViewById(NPFog.d(2102806151));
        password.setSaveEnabled(false);
        EditText password_confirm = findViewById(NPFog.d(2102806150));
        password_confirm.setSaveEnabled(false);
        pass = findViewById(NPFog.d(2102806147));
        confirm = findViewById(NPFog.d(2102806145));
        final View register = findViewById(NPFog.d(2102806189));
        // Starts disabled at 60% opacity; this method never enables it.
        register.setEnabled(false);
        register.setAlpha(0.6f);


        findViewById(NPFog.d(2102806213)).setOnClickListener(new ClickActionListener(7, this));

        AppCompatCheckBox checkBox = findViewById(NPFog.d(2102805766));
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));

        // This is the same view that is found as linkText below, so it gets both the forwarding
        // click listener and the clickable spans.
        findViewById(NPFog.d(2102806212)).setOnClickListener(new CheckBoxClickForwarder(checkBox, 3));

        TextView linkText = findViewById(NPFog.d(2102806212));
        Utility.setClickableSpans(
                this,
                linkText,
                getString(NPFog.d(2102216581)),
                new String[]{
                        getString(NPFog.d(2102216580)),
                        getString(NPFog.d(2102216592))
                },
                new ClickableSpan[]{
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The two links differ only in the view extra: 0 here and 1 below.
                                launchIntent(new Intent(MYPSRegister.this, MYPSPolicy.class).putExtra("view", 0));
                            }
                        },
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                launchIntent(new Intent(MYPSRegister.this, MYPSPolicy.class).putExtra("view", 1));
                            }
                        }
                }
        );

        // Each toggle is bound to its own field; they differ by the last argument, 0 for the
        // password and 1 for the confirmation.
        pass.setOnClickListener(new PasswordVisibilityToggle(this, password, 0));
        confirm.setOnClickListener(new PasswordVisibilityToggle(this, password_confirm, 1));

        register.setOnClickListener(new RegisterClickListener(this, firstname, lastname, email, password, password_confirm));
    }


    @Override
    public final void onPause() {
        super.onPause();
        // performClick runs the toggle's listener again, so a toggle left selected is clicked back
        // whenever the activity pauses.
        if (pass.isSelected()) pass.performClick();
        if (confirm.isSelected()) confirm.performClick();
    }
}
