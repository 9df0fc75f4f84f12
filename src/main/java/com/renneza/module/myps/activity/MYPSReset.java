/*
 * Shows the password reset screen and passes its email field to an ActionClickListener on the
 * submit button.
 */
package com.renneza.module.myps.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.renneza.module.myps.utils.Utility;

import np.NPFog;

public class MYPSReset extends BaseActivity {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609265));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216703)));

        final EditText email = findViewById(NPFog.d(2102805751));
        // Kind 2 has no case of its own, so the default branch runs the email check and the reset
        // request.
        findViewById(NPFog.d(2102806106)).setOnClickListener(new ActionClickListener(this, 2, email));
    }
}
