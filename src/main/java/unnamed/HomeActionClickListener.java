/*
 * Dispatches the home screen's buttons to the Home activity, one action number per button. Actions
 * open the settings, security and scan screens, start smart, complete or deep scans, show info
 * dialogs about scan types and drive the expandable panel. Every branch reads Home's fields at
 * click time rather than at construction, so the listener sees the activity's current premium,
 * scanning and pager state. Any action above 17, or any negative action, collapses the panel.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.ActivityManualScans;
import com.renneza.antivirus.activity.ActivitySecurity;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.myps.utils.CustomDialog;


import np.NPFog;

public final class HomeActionClickListener implements View.OnClickListener {
    public final int action;
    public final Home home;

    public HomeActionClickListener(Home home, int action) {
        this.action = action;
        this.home = home;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Home home = this.home;
        boolean expand = true;
        switch (this.action) {
            case 0: {
                // Open the developer page in the store app, falling back to the web page
                try {
                    home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://developer?id=YOUR_DEVELOPER_ID")));
                } catch (ActivityNotFoundException notFound) {
                    // When no activity handles the web link either, the exception is swallowed and
                    // the click has no effect.
                    try {
                        home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return;
            }
            case 1: {
                // The panel opens only when the tapped view is still clickable and the quarantine
                // has finished loading; otherwise the tap is ignored.
                if (!view.isClickable() || !Device.instance.getQuarantine().loaded) {
                    expand = false;
                }
                if (expand) {
                    home.expandPanel(false);
                    return;
                }
                return;
            }
            case 2: {
                home.startActivityWithTransition(new Intent(home, Settings.class));
                return;
            }
            case 3: {
                home.startActivityWithTransition(new Intent(home, ActivitySecurity.class));
                return;
            }
            case 4: {
                // The target view is looked up at click time; if it is missing, findViewById
                // returns null and the resulting exception is swallowed along with the tap.
                int viewId = NPFog.d(2102805565);
                try {
                    home.findViewById(viewId).performClick();
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            case 5: {
                home.startActivity(new Intent(home, ActivityBreaches.class));
                return;
            }
            case 6: {
                // The scan is started before the bottom sheet is dismissed, and bottomSheetDialog
                // must be non-null or this throws.
                home.startScanService(ScanService.Type.smart, null);
                home.bottomSheetDialog.dismiss();
                return;
            }
            // Info dialogs for actions 7, 9 and 11 differ only in message and title, and they
            // offer a single OK button with no handler, so they change no state.
            case 7: {
                CustomDialog customDialog = new CustomDialog(home);
                customDialog.setMessageRes(R.string.scan_type_smart);
                customDialog.setTitleText(home.getString(NPFog.d(2102216358)));
                customDialog.setNegativeButtonRes(android.R.string.ok, null);
                customDialog.show();
                return;
            }
            case 8: {
                home.startScanService(ScanService.Type.complete, null);
                home.bottomSheetDialog.dismiss();
                return;
            }
            case 9: {
                CustomDialog customDialog = new CustomDialog(home);
                customDialog.setMessageRes(R.string.scan_type_complete);
                customDialog.setTitleText(home.getString(NPFog.d(2102216350)));
                customDialog.setNegativeButtonRes(android.R.string.ok, null);
                customDialog.show();
                return;
            }
            case 10: {
                // Deep scans need premium; other users are sent to SettingsInApp instead and no
                // scan starts.
                if (home.premium) {
                    home.startScanService(ScanService.Type.deep, null);
                    home.bottomSheetDialog.dismiss();
                    return;
                }
                home.startActivityWithTransition(new Intent(home, SettingsInApp.class));
                return;
            }
            case 11: {
                CustomDialog customDialog = new CustomDialog(home);
                customDialog.setMessageRes(R.string.scan_type_custom);
                customDialog.setTitleText(home.getString(NPFog.d(2102216348)));
                customDialog.setNegativeButtonRes(android.R.string.ok, null);
                customDialog.show();
                return;
            }
            case 12: {
                home.startActivityWithTransition(new Intent(home, ActivityManualScans.class));
                return;
            }
            // Actions 13 and 14 both open the scan settings screen.
            case 13: {
                home.startActivityWithTransition(new Intent(home, SettingsScan.class));
                return;
            }
            case 14: {
                home.startActivityWithTransition(new Intent(home, SettingsScan.class));
                return;
            }
            case 15: {
                home.startActivityWithTransition(new Intent(home, ActivityImmunity.class));
                return;
            }
            case 16: {
                View button = home.mainButton;
                // Clicks the main button again only if it exists and no scan is running, so
                // repeated taps cannot start a second scan through here.
                if (button != null && !home.scanning) {
                    button.performClick();
                    return;
                }
                return;
            }
            case 17: {
                // Action 17 acts only with the panel expanded and only on pager pages 0 and 1; on
                // either page a green quarantine button turns the tap into sharing the app.
                if (home.isPanelExpanded()) {
                    if (home.pager.getCurrentItem() == 0) {
                        if (home.quarantineButton.getMode() == MainButton.ButtonMode.Green) {
                            Utility.shareApp(home);
                            return;
                        }
                        // On page 0, processNext is called on the app fragment's adapter; any
                        // failure, such as a missing adapter, is swallowed.
                        try {
                            home.appFragment.getAdapter().processNext();
                            return;
                        } catch (Throwable ignored) {
                            return;
                        }
                    } else if (home.pager.getCurrentItem() == 1) {
                        if (home.quarantineButton.getMode() == MainButton.ButtonMode.Green) {
                            Utility.shareApp(home);
                            return;
                        }
                        // On page 1 the user must confirm in a dialog whose continue button runs
                        // ScanDialogClickListener with action 0.
                        CustomDialog customDialog = new CustomDialog(home);
                        customDialog.setMessageText(home.getString(NPFog.d(2102216514)));
                        customDialog.setTitleText(home.getString(NPFog.d(2102216544)));
                        customDialog.showCloseButton(android.R.string.cancel);
                        customDialog.setNegativeButtonRes(R.string.action_continue, new ScanDialogClickListener(home, 0));
                        customDialog.show();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            default: {
                home.collapsePanel();
                return;
            }
        }
    }
}
