/*
 * Click handler for a CustomDialog negative button set from text. A non-null listener gets the
 * inner dialog and which 0 first, and the CustomDialog is then always dismissed.
 */
package com.renneza.module.myps.utils;

import android.content.DialogInterface;
import android.view.View;

class TextNegativeClickListener implements View.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final CustomDialog customDialog;

    public TextNegativeClickListener(CustomDialog customDialog1, DialogInterface.OnClickListener listener1) {
        listener = listener1;
        customDialog = customDialog1;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) listener.onClick(customDialog.dialog, 0);
        customDialog.dismiss();
    }
}
