/*
 * Hides the soft keyboard of the MYPSActivate it holds when run, which ActivateDismissListener
 * schedules 200 ms after a dialog closes.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.utils.Utility;

public final class KeyboardHideRunnable implements Runnable {
    public final MYPSActivate activity;
    
    public KeyboardHideRunnable(MYPSActivate activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Utility.hideKeyboard(activity);
    }
}
