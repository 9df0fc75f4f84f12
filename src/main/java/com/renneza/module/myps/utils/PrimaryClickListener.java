/*
 * Click handler for a CustomDialog primary button. It calls the optional DialogInterface listener
 * with the inner dialog and which 0, and only then dismisses the CustomDialog.
 */
package com.renneza.module.myps.utils;

import android.content.DialogInterface;
import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final CustomDialog customDialog;

    public PrimaryClickListener(CustomDialog customDialog1, DialogInterface.OnClickListener listener1) {
        listener = listener1;
        customDialog = customDialog1;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) listener.onClick(customDialog.dialog, 0);
        customDialog.dismiss();
    }
}
