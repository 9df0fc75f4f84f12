/*
 * Reports a billing result on the UI thread. Kind 1, used by ProductQueryListener, always shows
 * the billing error. Kind 0 first checks whether manage mode is on and a particular view is
 * already visible; if so, it hides two views and reveals the price container instead of showing an
 * error.
 */
package com.renneza.antivirus.activity.settings;

import com.android.billingclient.api.BillingResult;

import np.NPFog;

public final class ResultUpdateRunnable implements Runnable {
    public final int kind;
    public final SettingsInApp$2 owner;
    public final BillingResult billingResult;

    public ResultUpdateRunnable(SettingsInApp$2 owner, BillingResult result, int i) {
        this.kind = i;
        this.owner = owner;
        this.billingResult = result;
    }

    @Override
    public final void run() {
        BillingResult billingResult = this.billingResult;
        SettingsInApp$2 owner = this.owner;
        switch (this.kind) {
            case 0:
                SettingsInApp activity = owner.activity;
                // Visibility 0 is View.VISIBLE and 8 is View.GONE. The error is skipped only when
                // both conditions hold.
                if (activity.manageMode && activity.findViewById(NPFog.d(2102805692)).getVisibility() == 0) {
                    activity.findViewById(NPFog.d(2102805693)).setVisibility(8);
                    activity.findViewById(NPFog.d(2102805606)).setVisibility(8);
                    activity.findViewById(NPFog.d(2102805791)).setVisibility(0);
                    return;
                }
                activity.showBillingError(billingResult.getResponseCode());
                return;
            default:
                SettingsInApp settingsInApp = owner.activity;
                settingsInApp.showBillingError(billingResult.getResponseCode());
                return;
        }
    }
}
