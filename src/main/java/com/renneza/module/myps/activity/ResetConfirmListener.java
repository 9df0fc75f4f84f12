package com.renneza.module.myps.activity;

import android.content.DialogInterface;

import com.renneza.module.myps.MYPS;

public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public final LoginResponseListener owner;
    public final MYPS myps;
    public final String email_text;

    public ResetConfirmListener(final LoginResponseListener owner, final MYPS myps, final String email_text) {
        this.owner = owner;
        this.myps = myps;
        this.email_text = email_text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirmation email goes to the address from the login attempt, and ConfirmationEmailListener
        // handles the result.
        myps.sendConfirmationEmail(email_text, new ConfirmationEmailListener(owner, email_text));
    }
}
