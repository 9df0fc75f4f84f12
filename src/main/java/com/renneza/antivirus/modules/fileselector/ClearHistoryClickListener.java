/*
 * Returns the selector to its storage roots by emptying the adapter's history, reporting depth 0
 * with no items, and redrawing; it does nothing before the adapter exists or when already at the
 * roots.
 */
package com.renneza.antivirus.modules.fileselector;

import android.view.View;

public final class ClearHistoryClickListener implements View.OnClickListener {
    public final FileSelector fileSelector;

    public ClearHistoryClickListener(FileSelector fs) {
        fileSelector = fs;
    }

    @Override
    public void onClick(View v) {
        FileSelectorAdapter adapter = fileSelector.adapter;
        if (adapter != null && !adapter.history.isEmpty()) {
            adapter.history.clear();
            adapter.listener.onItemsChanged(adapter.history.size(), 0, null, true);
            adapter.notifyDataSetChanged();
        }
    }
}
