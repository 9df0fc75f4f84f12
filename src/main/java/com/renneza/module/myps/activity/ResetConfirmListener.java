package com.renneza.module.myps.activity;

import android.content.DialogInterface;

import com.renneza.module.myps.MYPS;

public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final MYPSLogin$2 owner;
    public final MYPS myps;
    public final String email_text;

    public ResetConfirmListener(final MYPSLogin$2 owner, final MYPS myps, final String email_text) {
        this.owner = owner;
        this.myps = myps;
        this.email_text = email_text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirmation email goes to the address from the login attempt, and MYPSLogin$2$3
        // handles the result.
        myps.sendConfirmationEmail(email_text, new MYPSLogin$2$3(owner, email_text));
    }
}
