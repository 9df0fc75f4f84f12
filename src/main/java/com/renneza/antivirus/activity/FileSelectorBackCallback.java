/*
 * Handles back presses inside the file selector. It starts disabled, so it takes no press until
 * enabled. An open search is handled first; otherwise the selector goes up one step.
 */
package com.renneza.antivirus.activity;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.renneza.antivirus.modules.fileselector.FileSelector;

class FileSelectorBackCallback extends OnBackPressedCallback {
    public final FileSelector selector;

    public FileSelectorBackCallback(FileSelector selector) {
        super(false);
        this.selector = selector;
    }

    @Override
    public final void handleOnBackPressed() {
        FileSelector selector = this.selector;
        if (selector.searchField.getVisibility() == View.VISIBLE) {
            // If the search field is focused and holds text, a press only clears focus; otherwise
            // the search is hidden.
            if (!(selector.searchField.hasFocus() && !selector.searchField.getText().toString().isEmpty()))
                selector.hideSearch();
            else selector.searchField.clearFocus();
        } else selector.goBack();
    }
}
