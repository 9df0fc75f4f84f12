/*
 * A GeneralListener that ends an operation on the activity it holds. On success or failure it
 * redraws the license views with allowEmpty false and reloads the licenses tab, but does nothing
 * further once the activity is no longer alive. The error path prints the stack trace before that
 * liveness check.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.listener.GeneralListener;

class MYPSMain$3 implements GeneralListener {
    public final MYPSMain activity;

    public MYPSMain$3(MYPSMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        if (!activity.isActivityAlive()) return;
        activity.updateLicenseViews(false);
        if (activity.licensesFragment != null) {
            activity.licensesFragment.loadLicenses();
        }
    }

    @Override
    public final void onError(Throwable error) {
        error.printStackTrace();
        if (!activity.isActivityAlive()) return;
        activity.updateLicenseViews(false);
        if (activity.licensesFragment != null) {
            activity.licensesFragment.loadLicenses();
        }
    }
}
