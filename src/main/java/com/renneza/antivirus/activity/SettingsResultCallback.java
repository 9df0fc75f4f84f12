/*
 * Hands a returned settings result to Home.handleActionResult along with home.pendingItems.
 * pendingFromDetails and pendingItems are read only when the result arrives, so they must still
 * describe the launch. A null result is ignored, and an exception from the handler is printed
 * rather than thrown.
 */
package com.renneza.antivirus.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Receives settings results. pendingFromDetails picks 300 or 310.
 */
class SettingsResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Home home;

    public SettingsResultCallback(Home home) {
        this.home = home;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result != null)
            try {
                Home home = this.home;
                home.handleActionResult(home.pendingFromDetails ? 300 : 310, result, home.pendingItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
