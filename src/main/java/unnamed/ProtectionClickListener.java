/*
 * Handles two kinds of click on the protection settings screen, chosen by the selector. Selector 0
 * forwards the click to the protection switch; any other value flips that switch directly and
 * opens ActivityAuthentication with an auth_key extra.
 */
package unnamed;

import android.content.Intent;

import com.renneza.antivirus.activity.ActivityAuthentication;
import com.renneza.antivirus.activity.settings.SettingsProtection;

public final class ProtectionClickListener implements android.view.View.OnClickListener {
    public final int selector;
    public final com.renneza.antivirus.activity.settings.SettingsProtection protection;

    public ProtectionClickListener(com.renneza.antivirus.activity.settings.SettingsProtection settingsProtection, int n) {
        this.selector = n;
        this.protection = settingsProtection;
    }

    @Override
    public final void onClick(android.view.View unused) {
        switch (this.selector) {
            case 0: {
                // If the switch has not been bound yet, the click does nothing instead of failing.
                if (this.protection.protectionSwitch != null) {
                    this.protection.protectionSwitch.performClick();
                    return;
                } else {
                    return;
                }
            }
            default: {
                // setChecked changes the state without dispatching a click, so the switch's own
                // click handling does not run on this path.
                this.protection.protectionSwitch.setChecked(!this.protection.protectionSwitch.isChecked());
                Intent intent = new Intent(this.protection, ActivityAuthentication.class);
                // auth_key is 1 when the secure prefs hold a "Build" string and 0 otherwise.
                if (this.protection.tinyDB.getSecureString("Build", null) != null) {
                    intent.putExtra("auth_key", 1);
                } else {
                    intent.putExtra("auth_key", 0);
                }
                this.protection.startActivity(intent);
                return;
            }
        }
    }
}
