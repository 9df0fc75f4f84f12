/*
 * One click handler that serves two screens, chosen by mode. Mode 0 steps the first-launch pager
 * forward and decides when to leave for the home screen. Any other mode shows an information
 * dialog on Home. The activity passed in must match the mode, or the cast in onClick fails.
 */
package com.renneza.antivirus.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.dialog.CustomDialog;

public final class LaunchNavigationListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    /**
     * 0 selects the first-launch pager flow; every other value selects the Home dialog.
     */
    public final int mode;
    /**
     * In mode 0, true sends the user on to page 2 instead of opening home early. In the dialog
     * mode it picks which message text is shown.
     */
    public final boolean skipPages;

    public LaunchNavigationListener(AppCompatActivity activity, boolean skipPages, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.skipPages = skipPages;
    }

    @Override
    public void onClick(View v) {
        switch (mode)
        {
            // The activity must be a Home here.
            default:
                Home mainActivity = (Home) activity;
                mainActivity.getClass();
                CustomDialog dialog = new CustomDialog(mainActivity);
                dialog.setTitleText(R.string.whats_included);
                // skipPages true shows home_msg_easy, false shows home_msg_advanced.
                dialog.setMessageText(mainActivity.getString(skipPages ? R.string.home_msg_easy : R.string.home_msg_advanced));
                dialog.showPositiveButton(android.R.string.ok, null);
                dialog.show();
                break;
            case 0:
                ActivityFirstlaunch launchActivity = (ActivityFirstlaunch) activity;
                boolean skip = skipPages;
                // Page 0: with storage permission already granted, page 1 is skipped. skip true
                // goes to page 2, false opens home.
                if (launchActivity.pager.getCurrentItem() == 0) {
                    if (FileHelper.hasStoragePermission(launchActivity)) {
                        if (skip) {
                            launchActivity.pager.setCurrentItem(2);
                        } else {
                            launchActivity.openHome(true);
                        }
                    } else {
                        // Without permission, the user moves to page 1.
                        launchActivity.pager.setCurrentItem(launchActivity.pager.getCurrentItem() + 1);
                    }
                } else if (launchActivity.pager.getCurrentItem() == 1) {
                    // Page 1 goes to page 2 when skip is true, otherwise it opens home.
                    if (skip) {
                        launchActivity.pager.setCurrentItem(launchActivity.pager.getCurrentItem() + 1);
                    } else {
                        launchActivity.openHome(true);
                    }
                } else if (launchActivity.pager.getCurrentItem() == 2) {
                    // Page 2 stores policy_accepted, creates the shortcuts through the Device
                    // singleton, then opens home. On any other page the click does nothing.
                    launchActivity.tinyDB.putBoolean("policy_accepted", true);
                    Device.instance.createShortcuts();
                    launchActivity.openHome(true);
                }
                break;
        }
    }
}
