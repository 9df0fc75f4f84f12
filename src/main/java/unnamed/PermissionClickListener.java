/*
 * Handles taps on the two permission checkboxes of a launch-screen permission page: kind 0 serves
 * the first, storage box, and any other value the second, all-files access box. Each tap first
 * resyncs the box with the real permission state, then asks for the permission only when it is
 * still missing.
 */
package unnamed;

import android.view.View;

import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.adapter.LaunchPagerAdapter;

public final class PermissionClickListener implements View.OnClickListener {
    public final int kind;
    public final LaunchPagerAdapter.PermissionFragment fragment;

    public PermissionClickListener(LaunchPagerAdapter.PermissionFragment permissionFragment, int kind) {
        this.kind = kind;
        this.fragment = permissionFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        LaunchPagerAdapter.PermissionFragment permissionFragment = this.fragment;
        switch (i) {
            case 0:
                // A disabled box ignores the tap entirely, so no check or request happens.
                if (permissionFragment.firstCheckBox.isEnabled()) {
                    permissionFragment.firstCheckBox.setChecked(FileHelper.hasStoragePermission(permissionFragment.requireContext()));
                    // The request is handed to the fragment's listener; with no listener set, the
                    // tap only refreshes the box.
                    if (!permissionFragment.firstCheckBox.isChecked()) {
                        LaunchPagerAdapter.PermissionFragment.PermissionListener permissionListener = permissionFragment.listener;
                        if (permissionListener != null) {
                            permissionListener.onPermissionRequested();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                if (permissionFragment.secondCheckBox.isEnabled()) {
                    permissionFragment.secondCheckBox.setChecked(FileHelper.hasAllFilesAccess());
                    if (!permissionFragment.secondCheckBox.isChecked()) {
                        // Unlike the storage branch, this one opens the all-files access screen
                        // directly instead of going through the listener.
                        FileHelper.openAllFilesAccess(permissionFragment.requireContext());
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
