/*
 * Handles a button of a dialog raised through MYPSActivate$1. Action 0 opens MYPSLogin with
 * mode_auth set through startAndFinish and then finishes the activity. Any other action only
 * finishes it.
 */
package com.renneza.module.myps.activity;

import android.content.DialogInterface;
import android.content.Intent;

public final class ActivateLoginPromptListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MYPSActivate$1 listener;

    public ActivateLoginPromptListener(MYPSActivate$1 listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                listener.activity.startAndFinish(new Intent(listener.activity, MYPSLogin.class).putExtra("mode_auth", true));
                listener.activity.finishActivity(true);
                break;
            default:
                listener.activity.finishActivity(true);
        }
    }
}
