/*
 * Turns the keyboard's Done action into a click on the given ImageButton.
 */
package com.renneza.antivirus.activity.screen;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

public final class ImeSearchClickListener implements TextView.OnEditorActionListener {
    private final ImageButton button;

    public ImeSearchClickListener(ImageButton button) {
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (button != null && actionId == EditorInfo.IME_ACTION_DONE) {
            button.performClick();
        }
        // Returning false leaves the action unconsumed, so the TextView's default handling still
        // runs.
        return false;
    }
}
