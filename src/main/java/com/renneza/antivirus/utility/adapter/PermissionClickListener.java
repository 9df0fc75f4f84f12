/*
 * Handles clicks on permission rows and an informational row, picking behavior by mode. Modes 0
 * and 1 cast the fragment to PermissionFragment and sync one of its checkboxes with the real
 * permission state before acting. Any other mode casts it to MainFragment and shows a message
 * dialog. Passing a fragment of the wrong type for the mode throws ClassCastException at the cast.
 */
package com.renneza.antivirus.utility.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.dialog.CustomDialog;

public final class PermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final Fragment fragment;

    public PermissionClickListener(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Fragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                LaunchPagerAdapter.PermissionFragment permissionFragment = (LaunchPagerAdapter.PermissionFragment) fragment;
                // A disabled checkbox ignores the click entirely.
                if (permissionFragment.checkBox1.isEnabled()) {
                    // The checkbox is set from the actual write-permission state, not toggled, so
                    // it cannot drift from reality.
                    permissionFragment.checkBox1.setChecked(FileHelper.hasWritePermission(permissionFragment.q()));
                    // When permission is already held there is nothing more to do; otherwise the
                    // fragment's listener is notified.
                    if (permissionFragment.checkBox1.isChecked()) return;

                    if (permissionFragment.listener != null)
                        permissionFragment.listener.onAccepted();
                }
                break;
            }
            case 1: {
                LaunchPagerAdapter.PermissionFragment permissionFragment = (LaunchPagerAdapter.PermissionFragment) fragment;
                // Same pattern as mode 0, but for all-files access, and a missing grant sends the
                // user to the system settings screen rather than calling a listener.
                if (permissionFragment.checkBox2.isEnabled()) {
                    permissionFragment.checkBox2.setChecked(FileHelper.hasAllFilesAccess());
                    if (!permissionFragment.checkBox2.isChecked())
                        FileHelper.openAllFilesAccessSettings(permissionFragment.q());
                }
                break;
            }
            default: {
                DetailsPagerAdapter.MainFragment mainFragment = (DetailsPagerAdapter.MainFragment) fragment;
                CustomDialog customDialog = new CustomDialog(mainFragment.q());
                customDialog.setTitleText(mainFragment.y(R.string.manual_time_title));
                customDialog.setMessageText(mainFragment.y(R.string.manual_time_message));
                // A null listener means OK only closes the dialog.
                customDialog.showPositiveButton(android.R.string.ok, null);
                customDialog.show();
            }
        }
    }
}
