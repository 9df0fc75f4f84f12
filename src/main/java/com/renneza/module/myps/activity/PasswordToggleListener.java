/*
 * Toggles the visibility of one password field. Each click flips the toggle's selected state,
 * swaps its icon, switches the field between masked and plain text, and stores the new state in
 * the activity flag that index chooses.
 */
package com.renneza.module.myps.activity;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renneza.module.myps.R;

/**
 * Shows or hides one password field of MYPSChangePass; field 0 old, 1 new, 2 repeat.
 */
public final class PasswordToggleListener implements View.OnClickListener {
    public final MYPSChangePass activity;
    public final ImageView toggle;
    public final EditText field;
    public final int index;

    public PasswordToggleListener(MYPSChangePass activity, ImageView toggle, EditText field, int index) {
        this.activity = activity;
        this.toggle = toggle;
        this.field = field;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The selected state holds the current visibility, so the first click on an unselected
        // toggle gives shown true.
        boolean shown = !toggle.isSelected();
        toggle.setSelected(shown);
        toggle.setImageResource(shown ? R.drawable.outline_visibility_off_24 : R.drawable.outline_visibility_24);
        // A null transformation shows plain text, and a new PasswordTransformationMethod masks it
        // again.
        field.setTransformationMethod(shown ? null : new PasswordTransformationMethod());
        // Places the cursor at the end of the text after the switch.
        field.setSelection(field.length());
        // Any index other than 0 or 1 updates repeatPassShown.
        if (index == 0) activity.oldPassShown = shown;
        else if (index == 1) activity.newPassShown = shown;
        else activity.repeatPassShown = shown;
    }
}
