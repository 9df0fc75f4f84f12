/*
 * Change-password screen with three password fields. Each field has a toggle that shows or hides
 * it, and a button passes all three fields to ChangePasswordClickListener. The three public flags
 * are read in onPause, which clicks the toggle of each field whose flag is true so the shown state
 * is switched back when the screen pauses.
 */
package com.renneza.module.myps.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.Utility;

public class MYPSChangePass extends BaseActivity {
    /**
     * Each flag set to true makes onPause click that field's toggle.
     */
    public boolean oldPassShown = false;
    public boolean newPassShown = false;
    public boolean repeatPassShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myps_change_pass);
        Utility.ToolbarUtility.setupToolbar(this, getString(R.string.myps_email_not_confirmed_title));

        EditText old = findViewById(R.id.old_password);
        EditText newPass = findViewById(R.id.new_password);
        EditText repeat = findViewById(R.id.repeat_password);

        ImageView oldShow = findViewById(R.id.old_password_toggle);
        ImageView newShow = findViewById(R.id.new_password_toggle);
        ImageView repeatShow = findViewById(R.id.repeat_password_toggle);

        // The last argument tells the listener which field it toggles: 0 old, 1 new, 2 repeat
        oldShow.setOnClickListener(new PasswordToggleListener(this, oldShow, old, 0));
        newShow.setOnClickListener(new PasswordToggleListener(this, newShow, newPass, 1));
        repeatShow.setOnClickListener(new PasswordToggleListener(this, repeatShow, repeat, 2));

        // The button listener receives all three EditTexts and reads the entered passwords when it
        // is clicked.
        findViewById(R.id.change_password_button).setOnClickListener(new ChangePasswordClickListener(this, old, newPass, repeat));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // performClick runs the toggle's listener just as a user tap would.
        if (oldPassShown)
            findViewById(R.id.old_password_toggle).performClick();
        if (newPassShown)
            findViewById(R.id.new_password_toggle).performClick();
        if (repeatPassShown)
            findViewById(R.id.repeat_password_toggle).performClick();
    }
}
