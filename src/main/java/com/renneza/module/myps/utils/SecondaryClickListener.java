/*
 * Click handler for a CustomDialog button that calls its listener with the inner dialog and which
 * 0, then dismisses the CustomDialog. There is no null check, so a listener must be supplied.
 */
package com.renneza.module.myps.utils;

import android.content.DialogInterface;
import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final CustomDialog customDialog;

    public SecondaryClickListener(CustomDialog customDialog1, DialogInterface.OnClickListener listener1) {
        listener = listener1;
        customDialog = customDialog1;
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(customDialog.dialog, 0);
        customDialog.dismiss();
    }
}
