/*
 * Holds a settings activity and a kind and, when run, acts on that activity; the dialog listener
 * posts the kind-1 form 1.5 seconds after showing a progress dialog.
 */
package unnamed;

import android.content.Intent;

import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.utility.Utility;

public final class SettingsRunnable implements Runnable {
    public final int kind;
    public final SettingsInApp activity;

    public SettingsRunnable(SettingsInApp settingsInApp, int kind) {
        this.kind = kind;
        this.activity = settingsInApp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind 0 retries the billing connection (not with a piracy tool installed), and any other
        // value restarts the app.
        int i = this.kind;
        SettingsInApp settingsInApp2 = this.activity;
        switch (i) {
            case 0:
                if (Utility.PackageUtils.hasLuckyPatcher(settingsInApp2)) {
                    // When the package check finds a match, the billing connection is not started
                    // and showBillingError receives code 1001 instead.
                    settingsInApp2.showBillingError(1001);
                } else {
                    settingsInApp2.startBillingConnection();
                }
                return;
            default:
                // Restart at the home screen
                settingsInApp2.finishAffinity();
                settingsInApp2.startActivity(new Intent(settingsInApp2, Home.class));
                settingsInApp2.overridePendingTransition(2130771980, 2130771981);
                return;
        }
    }
}
