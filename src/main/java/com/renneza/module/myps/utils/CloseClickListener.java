/*
 * Click handler for a CustomDialog close button; it dismisses the dialog and calls no listener.
 */
package com.renneza.module.myps.utils;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    public final CustomDialog customDialog;

    public CloseClickListener(CustomDialog customDialog1) {
        customDialog = customDialog1;
    }

    @Override
    public final void onClick(View v) {
        customDialog.dismiss();
    }
}
