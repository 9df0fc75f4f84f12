/*
 * Opens one settings sub-screen per kind code through settings.startActivityWithTransition. Code 0
 * opens support, 1 the MYPS account area, 2 in-app purchases, 3 general, 4 protection, 5 scan, 6
 * immunity and 7 logs. Any other code, including negative ones and 8 or above, opens the in-app
 * screen with manageMode set. Only code 1 makes a runtime decision, choosing between MYPSMain and
 * MYPSLogin from the stored session.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.ActivityLogs;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsGeneral;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.activity.settings.SettingsProtection;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.activity.settings.SettingsSupport;
import com.renneza.module.myps.SessionManager;
import com.renneza.module.myps.activity.MYPSLogin;
import com.renneza.module.myps.activity.MYPSMain;

public final class SettingsNavigationListener implements View.OnClickListener {
    /**
     * The code is fixed at construction, so a row's destination cannot change after this listener
     * is attached; the activity passed in is both the launch context and the object that performs
     * the transition.
     */
    public final int kind;
    public final Settings settings;

    public SettingsNavigationListener(final Settings settings, final int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        final Settings settings = this.settings;
        switch (kind) {
            case 0:
                final String[] sensitiveKeys = Settings.sensitiveKeys;
                settings.startActivityWithTransition(new Intent(settings, SettingsSupport.class));
                break;
            case 1:
                final String[] sensitiveKeys2 = Settings.sensitiveKeys;
                final SessionManager sessionManager = new SessionManager(settings);
                // A session that SessionManager reports as valid opens MYPSMain; otherwise the
                // login screen opens instead.
                if (sessionManager.hasValidSession(true)) {
                    settings.startActivityWithTransition(new Intent(settings, MYPSMain.class));
                    // This break keeps the login screen from also being started after MYPSMain.
                    break;
                }
                settings.startActivityWithTransition(new Intent(settings, MYPSLogin.class));
                break;
            case 2:
                final String[] sensitiveKeys3 = Settings.sensitiveKeys;
                // Code 2 opens the in-app screen without the manageMode extra, which is what
                // separates it from the default branch.
                settings.startActivityWithTransition(new Intent(settings, SettingsInApp.class));
                break;
            case 3:
                final String[] sensitiveKeys4 = Settings.sensitiveKeys;
                settings.startActivityWithTransition(new Intent(settings, SettingsGeneral.class));
                break;
            case 4:
                final String[] sensitiveKeys5 = Settings.sensitiveKeys;
                settings.startActivityWithTransition(new Intent(settings, SettingsProtection.class));
                break;
            case 5:
                final String[] sensitiveKeys6 = Settings.sensitiveKeys;
                settings.startActivityWithTransition(new Intent(settings, SettingsScan.class));
                break;
            case 6:
                final String[] sensitiveKeys7 = Settings.sensitiveKeys;
                settings.startActivityWithTransition(new Intent(settings, ActivityImmunity.class));
                break;
            case 7:
                final String[] sensitiveKeys8 = Settings.sensitiveKeys;
                settings.startActivityWithTransition(new Intent(settings, ActivityLogs.class));
                break;
            default:
                final String[] sensitiveKeys9 = Settings.sensitiveKeys;
                // Only this branch adds manageMode set to true; every unlisted code lands here.
                settings.startActivityWithTransition(new Intent(settings, SettingsInApp.class).putExtra("manageMode", true));
                break;
        }
    }
}
