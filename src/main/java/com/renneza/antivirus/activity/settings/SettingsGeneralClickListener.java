/*
 * Handles taps on rows and switches of the general settings screen, choosing the action by the
 * menuIndex fixed at construction. Indexes 0 and 3 act on the all-files-access and device-admin
 * switches, 1 and 4 forward a tap to those switches, and every index other than 0 to 4 opens the
 * language picker.
 */
package com.renneza.antivirus.activity.settings;

import android.view.View;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.ToastUtility;
import com.renneza.antivirus.utility.dialog.CustomDialog;

import unnamed.DialogClickListener2;

public final class SettingsGeneralClickListener implements View.OnClickListener {
    public final int menuIndex;
    public final SettingsGeneral activity;

    public SettingsGeneralClickListener(SettingsGeneral activity, int menuIndex) {
        this.menuIndex = menuIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingsGeneral activity = this.activity;
        int index = this.menuIndex;
        switch (index) {
            case 0:
                // The switch is set to the current access state rather than toggled, because
                // access is granted or refused on the system screen opened next.
                activity.allFilesSwitch.setChecked(FileHelper.hasAllFilesAccess());
                FileHelper.openAllFilesAccess(activity);
                return;
            case 1:
                View allFiles = activity.allFilesSwitch;
                // The null check covers a missing switch view. Otherwise the click runs that
                // switch's own listener, so the row and the switch behave alike.
                if (allFiles != null) {
                    allFiles.performClick();
                }
                return;
            case 2:
                // This action has nothing to do
                return;
            case 3:
                // Unchecked up front in both branches. When admin is inactive, the dialog's
                // positive button hands off to DialogClickListener2 with code 3.
                activity.adminSwitch.setChecked(false);
                try {
                    if (activity.devicePolicyManager.isAdminActive(activity.adminComponent)) {
                        activity.devicePolicyManager.removeActiveAdmin(activity.adminComponent);
                        ToastUtility.showToast(activity.getApplicationContext(), activity.getString(R.string.settings_admin_removed));
                    } else {
                        CustomDialog dialog = new CustomDialog(activity);
                        dialog.setTitleText(R.string.perm_overlay_desc);
                        dialog.setMessageText(activity.getString(R.string.settings_admin_dialog_text));
                        dialog.showPositiveButton(R.string.settings_admin_activate, new DialogClickListener2(3, activity));
                        dialog.setCancelButton(android.R.string.no);
                        dialog.show();
                    }
                } catch (SecurityException e) {
                    // A SecurityException from the device policy calls is logged and reported with
                    // a toast instead of crashing the screen.
                    Utility.logException(e);
                    ToastUtility.showToast(activity, activity.getString(R.string.settings_admin_error));
                }
                return;
            case 4:
                View admin = activity.adminSwitch;
                if (admin != null) {
                    admin.performClick();
                }
                return;
            default:
                // Reached for any index outside 0 to 4. The picker reuses the activity's
                // languageAdapter, whose items LanguageSelectListener reads by position.
                CustomDialog dialog2 = new CustomDialog(activity);
                dialog2.setTitleText(activity.getString(R.string.settings_language_title));
                LanguageSelectListener select = new LanguageSelectListener(activity);
                dialog2.setItems(activity.languageAdapter, select);
                dialog2.setCancelButton(android.R.string.cancel);
                dialog2.show();
                return;
        }
    }
}
