/*
 * Reacts to a dialog closing in one of two ways picked by action. With 0 the owner is a
 * MYPSActivate$2, whose activity returns RESULT_OK with an intent naming MYPSMain and then
 * finishes animated. With any other value the owner is a MYPSActivate, and its keyboard is hidden
 * 200 ms later on the main looper.
 */
package com.renneza.module.myps.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

public final class ActivateDismissListener implements DialogInterface.OnDismissListener {

    public final int action;
    public final Object owner;

    public ActivateDismissListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (action) {
            case 0:
                MYPSActivate$2 activate$2 = (MYPSActivate$2) owner;
                MYPSActivate activity = activate$2.activity;
                activity.setResult(Activity.RESULT_OK, new Intent(activity, MYPSMain.class));
                activity.finishAnimated(true);
                break;
            default:
                MYPSActivate activate = (MYPSActivate) owner;
                // A Handler on the activity's main looper runs KeyboardHideRunnable on the UI
                // thread.
                Handler handler = new Handler(activate.getMainLooper());
                handler.postDelayed(new KeyboardHideRunnable(activate), 200);
        }
    }
}
