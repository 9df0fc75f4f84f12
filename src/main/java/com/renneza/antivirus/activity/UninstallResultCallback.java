/*
 * Hands a returned uninstall result to Home.handleActionResult along with home.pendingItems.
 * pendingFromDetails and pendingItems are read only when the result arrives, so they must still
 * describe the launch. A null result is ignored, and an exception from the handler is printed
 * rather than thrown.
 */
package com.renneza.antivirus.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Receives uninstall results. pendingFromDetails picks 320 or 330.
 */
class UninstallResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Home home;

    public UninstallResultCallback(Home home) {
        this.home = home;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result != null)
            try {
                Home home = this.home;
                home.handleActionResult(home.pendingFromDetails ? 320 : 330, result, home.pendingItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
