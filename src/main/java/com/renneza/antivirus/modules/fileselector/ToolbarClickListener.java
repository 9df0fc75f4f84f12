/*
 * Dispatches a toolbar button tap on the action code fixed at construction: 0 goes back, 1 toggles
 * the search field, 2 clears history, and any other value reports the adapter's current path to
 * the selector's listener.
 */
package com.renneza.antivirus.modules.fileselector;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Handles click events from the Toolbar buttons.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final FileSelector fileSelector;

    public ToolbarClickListener(FileSelector fileSelector, int action) {
        this.action = action;
        this.fileSelector = fileSelector;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                fileSelector.goBack();
                break;
            }

            case 1: {
                // If search is already visible, this branch only calls hideKeyboard and changes
                // nothing else itself.
                if (fileSelector.searchField.getVisibility() == View.VISIBLE)
                    fileSelector.hideKeyboard();
                else if (fileSelector.searchField.getVisibility() != View.VISIBLE) {
                    // Opening search shows the soft keyboard, hides the breadcrumbs, empties the
                    // field and then makes it visible.
                    InputMethodManager imm = (InputMethodManager) fileSelector.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    fileSelector.breadcrumbs.setVisibility(View.GONE);
                    fileSelector.searchField.setText("");
                    fileSelector.searchField.setVisibility(View.VISIBLE);
                    // Focus comes 300 ms later through ScrollFocusRunnable type 2, which calls
                    // requestFocus on this selector's searchField.
                    fileSelector.searchField.postDelayed(new ScrollFocusRunnable(2, fileSelector), 300L);
                }
                break;
            }

            case 2: {
                fileSelector.clearHistory();
                break;
            }


            default: {
                FileSelectorListener listener = fileSelector.listener;
                // With no listener set, the current path is never read and the tap has no effect.
                if (listener != null) {
                    String path = fileSelector.adapter.currentPath();
                    listener.onPathSelected(path);
                }
            }
        }
    }
}
