/*
 * Dialog button handler whose action is fixed by a mode chosen at construction. Mode 0 opens
 * MYPSLogin in authentication mode and closes the main activity, mode 1 only closes it, and any
 * other mode starts a logout behind a progress dialog. The target field holds a
 * UserDetailsRefreshListener for modes 0 and 1, and a MYPSMain for the logout path.
 */
package com.renneza.module.myps.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.renneza.module.myps.utils.CustomProgressDialog;

import np.NPFog;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    /**
     * Only modes 0 and 1 fit this constructor, because any other value reaches the default branch,
     * which casts the stored listener to MYPSMain.
     */
    public MainDialogListener(UserDetailsRefreshListener listener, int mode) {
        this.mode = mode;
        this.target = listener;
    }

    /**
     * The boolean is ignored, and this constructor always selects the logout path, mode 2.
     */
    public MainDialogListener(MYPSMain activity, boolean flag) {
        this.mode = 2;
        this.target = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.mode) {
            case 0: {
                // Open the login screen in authentication mode and close this one
                MYPSMain activity = ((UserDetailsRefreshListener) obj).activity;
                activity.startActivity(new Intent(activity, MYPSLogin.class).putExtra("mode_auth", true));
                activity.finishAnimated(true);
                return;
            }
            case 1:
                ((UserDetailsRefreshListener) obj).activity.finishAnimated(true);
                return;
            default: {
                // Log out while showing a progress dialog
                MYPSMain activity = (MYPSMain) obj;
                CustomProgressDialog customProgressDialog = new CustomProgressDialog(activity);
                customProgressDialog.setProgressMessage(activity.getString(NPFog.d(2102216681)));
                // The dialog is shown before logout starts and is handed to the LogoutListener
                // callback together with the activity.
                customProgressDialog.show();
                activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                activity.getMyps().logout(new LogoutListener(activity, customProgressDialog));
                return;
            }
        }
    }
}
