/*
 * Handles a button of a dialog raised through MYPSActivate$2. Action 0 starts MYPSLogin with
 * mode_auth true, applies the slide transition and finishes animated. Any other action only
 * finishes animated.
 */
package com.renneza.module.myps.activity;

import android.content.DialogInterface;
import android.content.Intent;

public final class ActivateLoginRedirectListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MYPSActivate$2 listener;

    public ActivateLoginRedirectListener(MYPSActivate$2 listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // This uses plain startActivity, so the activity closes only through the
                // finishAnimated call that follows.
                listener.activity.startActivity(new Intent(listener.activity, MYPSLogin.class).putExtra("mode_auth", true));
                listener.activity.applySlideTransition();
                listener.activity.finishAnimated(true);
                break;
            default:
                listener.activity.finishAnimated(true);
        }
    }
}
