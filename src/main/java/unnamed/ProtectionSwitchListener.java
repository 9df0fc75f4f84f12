/*
 * Handles taps on a protection setting row in SettingsProtection. For Pro users the paired
 * SwitchMaterial is clicked; other users are sent to the SettingsInApp screen. The three type
 * values run identical code, so type does not change the outcome.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.activity.settings.SettingsProtection;

public final class ProtectionSwitchListener implements View.OnClickListener {
    public final SettingsProtection protection;
    public final SwitchMaterial toggle;
    /**
     * 0, 1 and any other value all reach the same Pro check.
     */
    public final int type;

    public ProtectionSwitchListener(SettingsProtection settingsProtection, SwitchMaterial switchMaterial, int type) {
        this.type = type;
        this.protection = settingsProtection;
        this.toggle = switchMaterial;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        SwitchMaterial switchMaterial = this.toggle;
        SettingsProtection settingsProtection = this.protection;
        switch (i) {
            case 0:
                // For Pro users the tap is passed to the switch through
                // performClick, which toggles it and fires the switch's own listeners.
                if (settingsProtection.isPro) {
                    switchMaterial.performClick();
                    return;
                } else {
                    // For other users the switch is left unchanged and the in-app settings
                    // screen opens instead.
                    settingsProtection.startActivityWithTransition(new Intent(settingsProtection, SettingsInApp.class));
                    return;
                }
            case 1:
                // Same steps as case 0. isPro is read at tap time, so a change to it takes effect
                // on the next tap without a new listener.
                if (settingsProtection.isPro) {
                    switchMaterial.performClick();
                    return;
                } else {
                    settingsProtection.startActivityWithTransition(new Intent(settingsProtection, SettingsInApp.class));
                    return;
                }
            default:
                if (settingsProtection.isPro) {
                    switchMaterial.performClick();
                    return;
                } else {
                    // startActivityWithTransition gets an explicit Intent built with the settings
                    // activity itself as context.
                    settingsProtection.startActivityWithTransition(new Intent(settingsProtection, SettingsInApp.class));
                    return;
                }
        }
    }
}
