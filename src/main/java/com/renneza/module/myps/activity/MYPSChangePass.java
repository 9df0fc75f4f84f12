package com.renneza.module.myps.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.renneza.module.myps.utils.Utility;

/**
 * Password change screen with three fields, each with its own show or hide toggle.
 */
public class MYPSChangePass extends BaseActivity {
    public boolean oldPassShown = false;
    public boolean newPassShown = false;
    public boolean repeatPassShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493031);
        Utility.ToolbarUtility.setupToolbar(this, getString(2131886601));

        EditText old = findViewById(2131297003);
        EditText newPass = findViewById(2131297005);
        EditText repeat = findViewById(2131297000);

        ImageView oldShow = findViewById(2131297004);
        ImageView newShow = findViewById(2131297006);
        ImageView repeatShow = findViewById(2131297001);

        // The last argument tells the listener which field it toggles: 0 old, 1 new, 2 repeat
        oldShow.setOnClickListener(new PasswordToggleListener(this, oldShow, old, 0));
        newShow.setOnClickListener(new PasswordToggleListener(this, newShow, newPass, 1));
        repeatShow.setOnClickListener(new PasswordToggleListener(this, repeatShow, repeat, 2));

        // The submit handler receives all three fields.
        findViewById(2131296422).setOnClickListener(new ChangePasswordClickListener(this, old, newPass, repeat));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // For each field whose flag says it is shown, clicking its toggle runs the same listener a
        // tap would before the screen leaves the foreground.
        if (oldPassShown)
            findViewById(2131297004).performClick();
        if (newPassShown)
            findViewById(2131297006).performClick();
        if (repeatPassShown)
            findViewById(2131297001).performClick();
    }
}
