/*
 * Click handler for a CustomDialog button that works like the primary one. A non-null listener is
 * called with the inner dialog and which 0, and then the CustomDialog is dismissed in every case.
 */
package com.renneza.module.myps.utils;

import android.content.DialogInterface;
import android.view.View;

class ResourceNegativeClickListener implements View.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final CustomDialog customDialog;

    public ResourceNegativeClickListener(CustomDialog customDialog1, DialogInterface.OnClickListener listener1) {
        listener = listener1;
        customDialog = customDialog1;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) listener.onClick(customDialog.dialog, 0);
        customDialog.dismiss();
    }
}
