/*
 * Toggles one permission in a per-package set stored in TinyDB, then hands the click on to an
 * optional second listener and closes the bottom sheet. All inputs are fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.myps.TinyDB;

import java.util.HashSet;

public final class PermissionToggleClickListener implements View.OnClickListener {
    public final Context context;
    public final MainButton finalButton;
    public final Boolean granted;
    public final BottomSheetDialog mBottomSheetDialog;
    public final String permission;
    public final String packageName;
    public final View.OnClickListener secondClickListener;

    public PermissionToggleClickListener(Context context, String packageName, Boolean granted, String permission, View.OnClickListener onClickListener, MainButton mainButton, BottomSheetDialog bottomSheetDialog) {
        this.context = context;
        this.packageName = packageName;
        this.granted = granted;
        this.permission = permission;
        this.secondClickListener = onClickListener;
        this.finalButton = mainButton;
        this.mBottomSheetDialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        com.renneza.antivirus.TinyDB db = new com.renneza.antivirus.TinyDB(this.context);
        // The key is "permission_" plus the package name, so the package a.b uses permission_a.b.
        HashSet set = db.getStringSet("permission_" + this.packageName);
        // Only a null granted adds the permission. Any non-null Boolean, even FALSE, removes it.
        if (this.granted == null) {
            set.add(this.permission);
        } else {
            set.remove(this.permission);
        }
        // The updated set is written back under the same key before any listener runs, so the
        // listener sees the new state.
        db.putStringCollection("permission_" + this.packageName, set);
        if (this.secondClickListener != null) {
            // The button is passed on only when the permission was added; on removal the listener
            // receives null.
            this.secondClickListener.onClick(this.granted == null ? this.finalButton : null);
        }
        // The sheet is cancelled on every click, after storage and notification.
        this.mBottomSheetDialog.cancel();
    }
}
