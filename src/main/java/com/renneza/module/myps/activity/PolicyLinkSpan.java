/*
 * A clickable text span on the login screen that opens MYPSPolicy with the extra "view" set to 1
 * and finishes the login activity through startActivityAndFinish.
 */
package com.renneza.module.myps.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class PolicyLinkSpan extends ClickableSpan {
    public final MYPSLogin login;

    public PolicyLinkSpan(MYPSLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {

        login.startActivityAndFinish(new Intent(login.getApplicationContext(), MYPSPolicy.class).putExtra("view", 1));
    }
}
