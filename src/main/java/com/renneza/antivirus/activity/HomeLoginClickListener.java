/*
 * Dialog button listener that, on any button press, opens the MYPSLogin screen from the outer
 * Home$1's activity with the mode_auth extra set to true, using the activity's transition-aware
 * start.
 */
package com.renneza.antivirus.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.renneza.module.myps.activity.MYPSLogin;

public final class HomeLoginClickListener implements DialogInterface.OnClickListener {

    public final Home$1 outer;

    public HomeLoginClickListener(Home$1 outer) {

        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outer.activity.startActivityWithTransition(new Intent(outer.activity, MYPSLogin.class).putExtra("mode_auth", true));
    }
}
