/*
 * A thin AlertDialog.Builder subclass whose create passes straight through to the builder, plus a
 * public view field that callers can set.
 */
package com.renneza.antivirus.utility.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

public class CustomProgressDialog extends AlertDialog.Builder {

    public View view;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public final AlertDialog create() {
        return super.create();
    }
}
