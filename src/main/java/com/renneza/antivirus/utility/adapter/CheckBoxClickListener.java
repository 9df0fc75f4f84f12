/*
 * Makes a click on some other view act as a click on a checkbox, so the checkbox's own click
 * handling runs; the mode value is stored but every value takes the same path.
 */
package com.renneza.antivirus.utility.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final int mode;
    public final AppCompatCheckBox checkBox;

    public CheckBoxClickListener(AppCompatCheckBox appCompatCheckBox, int mode) {
        this.mode = mode;
        this.checkBox = appCompatCheckBox;
    }

    @Override
    public final void onClick(View view) {
        // Every mode falls through to the default branch, so the mode never changes the outcome.
        switch (this.mode) {
            default:
                // A null checkbox turns the click into a no-op instead of throwing.
                if (this.checkBox != null)
                    this.checkBox.performClick();
                break;
        }
    }
}
