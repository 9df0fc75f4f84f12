package com.renneza.module.myps.utils;

import android.view.View;

/**
 * The close button only dismisses, so it does nothing while cancelable is false.
 */
class CustomDialog$3 implements View.OnClickListener {
    public final CustomDialog customDialog;

    public CustomDialog$3(CustomDialog customDialog1) {
        customDialog = customDialog1;
    }

    @Override
    public final void onClick(View v) {
        customDialog.dismiss();
    }
}
