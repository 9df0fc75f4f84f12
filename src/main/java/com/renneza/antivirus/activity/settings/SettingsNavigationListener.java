/*
 * Opens one settings destination per menu row, picked by the menuIndex fixed at construction and
 * started through the Settings activity's startActivityWithTransition. Rows 1 and 7 both open
 * SettingsInApp, with row 7 adding the manageMode extra set to true, and any index other than 0 to
 * 7 opens SettingsSupport.
 */
package com.renneza.antivirus.activity.settings;

import android.content.Intent;
import android.view.View;

import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.ActivityLogs;
import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.activity.MYPSLogin;
import com.renneza.module.myps.activity.MYPSMain;

public final class SettingsNavigationListener implements View.OnClickListener {
    public final int menuIndex;
    public final Settings activity;

    public SettingsNavigationListener(Settings activity, int menuIndex) {
        this.menuIndex = menuIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Settings activity = this.activity;
        int index = this.menuIndex;
        switch (index) {
            case 0:
                // Login state is checked on every click, so the same row opens MYPSMain once
                // logged in and MYPSLogin otherwise.
                Class cls = MYPS.isLoggedIn(activity) ? MYPSMain.class : MYPSLogin.class;
                activity.startActivityWithTransition(new Intent(activity, (Class<?>) cls));
                return;
            case 1:
                activity.startActivityWithTransition(new Intent(activity, SettingsInApp.class));
                return;
            case 2:
                activity.startActivityWithTransition(new Intent(activity, SettingsGeneral.class));
                return;
            case 3:
                activity.startActivityWithTransition(new Intent(activity, SettingsProtection.class));
                return;
            case 4:
                activity.startActivityWithTransition(new Intent(activity, SettingsScan.class));
                return;
            case 5:
                activity.startActivityWithTransition(new Intent(activity, ActivityImmunity.class));
                return;
            case 6:
                activity.startActivityWithTransition(new Intent(activity, ActivityLogs.class));
                return;
            case 7:
                activity.startActivityWithTransition(new Intent(activity, SettingsInApp.class).putExtra("manageMode", true));
                return;
            default:
                // Reached for index 8 and for any other value outside 0 to 7, including negative
                // ones.
                activity.startActivityWithTransition(new Intent(activity, SettingsSupport.class));
                return;
        }
    }
}
