/*
 * Passes every edit of the search field to the selector's adapter filter as the whole current
 * text, not the changed span. The before and after hooks do nothing.
 */
package com.renneza.antivirus.modules.fileselector;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-filters the list on every text change. Does nothing until the adapter exists.
 */
class FileSearchWatcher implements TextWatcher {

    public final FileSelector selector;

    public FileSearchWatcher(FileSelector selector) {
        this.selector = selector;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int a, int b, int c) {

    }

    @Override
    public void onTextChanged(CharSequence newText, int a, int b, int c) {
        // Edits made before the adapter exists are dropped and not applied later.
        if (selector.adapter != null) {
            selector.adapter.getFilter().filter(newText.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
