/*
 * Handles clicks on the general settings screen, with behaviour chosen by type. Type 0 syncs the
 * all-files switch and requests all-files access. Type 2 opens a dialog listing the screen's
 * items. Type 3 removes device admin, or shows a dialog when it is not active. Type 1 forwards the
 * click to the all-files switch, and any other value forwards it to the admin switch.
 */
package unnamed;

import android.view.View;

import com.renneza.antivirus.activity.settings.SettingsGeneral;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.HashSet;

import np.NPFog;

public final class GeneralSettingsClickListener implements View.OnClickListener {

    public final int type;
    public final SettingsGeneral obj;

    public GeneralSettingsClickListener(SettingsGeneral settingsGeneral, int i) {
        this.type = i;
        this.obj = settingsGeneral;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SettingsGeneral settingsGeneral = this.obj;
                int i = SettingsGeneral.INITIAL_VALUE;
                // The switch is first set to the current access state before the request is made.
                settingsGeneral.allFilesSwitch.setChecked(FileHelper.hasAllFilesAccess());
                FileHelper.requestAllFilesAccess(settingsGeneral);
                return;
            case 1:
                SettingsGeneral settingsGeneral2 = this.obj;
                int i2 = SettingsGeneral.INITIAL_VALUE;
                View view2 = settingsGeneral2.allFilesSwitch;
                // Lets another view act like the switch; nothing happens while the switch is null.
                if (view2 != null) {
                    view2.performClick();
                    return;
                }
                return;
            case 2:
                SettingsGeneral settingsGeneral3 = this.obj;
                int i3 = SettingsGeneral.INITIAL_VALUE;
                CustomDialog customDialog = new CustomDialog(settingsGeneral3);
                customDialog.setMessageText(settingsGeneral3.getString(NPFog.d(2102216119)));
                // The chosen item is handled by GeneralItemClickListener, which is given this
                // activity.
                customDialog.setItems(settingsGeneral3.items, new GeneralItemClickListener(settingsGeneral3));
                customDialog.showCloseButton(android.R.string.cancel);
                customDialog.show();
                return;
            case 3:
                SettingsGeneral settingsGeneral4 = this.obj;
                int i4 = SettingsGeneral.INITIAL_VALUE;
                // The switch is unchecked first, whichever path follows.
                settingsGeneral4.adminSwitch.setChecked(false);
                try {
                    // An active admin is removed at once and a toast is shown. Otherwise a dialog
                    // appears whose negative button runs DialogClickListener2 type 3.
                    if (settingsGeneral4.devicePolicyManager.isAdminActive(settingsGeneral4.adminComponent)) {
                        settingsGeneral4.devicePolicyManager.removeActiveAdmin(settingsGeneral4.adminComponent);
                        ToastUtility.showToastSafely(settingsGeneral4.getApplicationContext(), settingsGeneral4.getString(NPFog.d(2102215820)));
                        return;
                    }
                    CustomDialog customDialog2 = new CustomDialog(settingsGeneral4);
                    customDialog2.setMessageRes(2131886978);
                    customDialog2.setTitleText(settingsGeneral4.getString(NPFog.d(2102215862)));
                    customDialog2.setNegativeButtonRes(2131886845, new DialogClickListener2(3, settingsGeneral4));
                    customDialog2.showCloseButton(android.R.string.no);
                    customDialog2.show();
                    return;
                } catch (SecurityException e) {
                    ToastUtility.showToastSafely(settingsGeneral4, settingsGeneral4.getString(NPFog.d(2102215971)));
                    return;
                }
            default:
                SettingsGeneral settingsGeneral5 = this.obj;
                int i5 = SettingsGeneral.INITIAL_VALUE;
                View view4 = settingsGeneral5.adminSwitch;
                if (view4 != null) {
                    view4.performClick();
                    return;
                }
                return;
        }
    }
}
