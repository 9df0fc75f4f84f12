/*
 * Forwards an ignore-toggle click to ActivityWeakSettings.toggleIgnore, choosing the Sec from the
 * index given at construction.
 */
package com.renneza.antivirus.activity.security;

import android.view.View;

public final class WeakSettingsClickListener implements View.OnClickListener {
    public final ActivityWeakSettings settings;
    public final int index;

    public WeakSettingsClickListener(ActivityWeakSettings settings, int index) {
        this.index = index;
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // Indexes 0 to 3 map to Passcode, UntrustedSources, Encryption and Rooted. Any other
        // value, including 4, maps to DevMode.
        switch (index) {
            case 0:
                settings.toggleIgnore(ActivityWeakSettings.Sec.Passcode);
                break;
            case 1:
                settings.toggleIgnore(ActivityWeakSettings.Sec.UntrustedSources);
                break;
            case 2:
                settings.toggleIgnore(ActivityWeakSettings.Sec.Encryption);
                break;
            case 3:
                settings.toggleIgnore(ActivityWeakSettings.Sec.Rooted);
                break;
            default:
                settings.toggleIgnore(ActivityWeakSettings.Sec.DevMode);
                break;
        }
    }
}
