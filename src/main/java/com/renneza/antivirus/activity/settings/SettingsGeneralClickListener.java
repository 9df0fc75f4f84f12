package com.renneza.antivirus.activity.settings;

import android.view.View;

import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.dialog.CustomDialog;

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
                activity.allFilesSwitch.setChecked(FileHelper.hasAllFilesAccess());
                FileHelper.openAllFilesAccessSettings(activity);
                return;
            case 1:
                View allFiles = activity.allFilesSwitch;
                if (allFiles != null) {
                    allFiles.performClick();
                }
                return;
            case 2:
                // This action has nothing to do
                return;
            case 3:
                activity.adminSwitch.setChecked(false);
                try {
                    if (activity.devicePolicyManager.isAdminActive(activity.adminComponent)) {
                        activity.devicePolicyManager.removeActiveAdmin(activity.adminComponent);
                        Utility.ToastUtility.showToast(activity.getApplicationContext(), activity.getString(2131886386));
                    } else {
                        CustomDialog dialog = new CustomDialog(activity);
                        dialog.showTitle(2131886839);
                        dialog.showMessage(activity.getString(2131886427));
                        dialog.addPositiveButton(2131886717, new DialogButtonClickListener(3, activity));
                        dialog.showCloseButton(android.R.string.no);
                        dialog.showDialog();
                    }
                } catch (SecurityException e) {
                    Utility.logException(e);
                    Utility.ToastUtility.showToast(activity, activity.getString(2131886284));
                }
                return;
            case 4:
                View admin = activity.adminSwitch;
                if (admin != null) {
                    admin.performClick();
                }
                return;
            default:
                CustomDialog dialog2 = new CustomDialog(activity);
                dialog2.showTitle(activity.getString(2131886178));
                LanguageSelectListener select = new LanguageSelectListener(activity);
                dialog2.showList(activity.languageAdapter, select);
                dialog2.showCloseButton(android.R.string.cancel);
                dialog2.showDialog();
                return;
        }
    }
}
