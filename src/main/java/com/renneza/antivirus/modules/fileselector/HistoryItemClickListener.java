/*
 * Cuts the adapter's navigation history back to a clicked position and reports the new depth to
 * the adapter's listener. A click does nothing when the selector has no adapter or the history
 * already holds exactly pos entries.
 */
package com.renneza.antivirus.modules.fileselector;

import android.view.View;

import java.util.ArrayList;

/**
 * Handles history item click events.
 */
public final class HistoryItemClickListener implements View.OnClickListener {
    public final FileSelector fileSelector;
    public final int pos;

    public HistoryItemClickListener(FileSelector fileSelector, int pos) {
        this.fileSelector = fileSelector;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {
        FileSelectorAdapter adapter = fileSelector.adapter;
        if (adapter == null) return;

        ArrayList<FileSelectorAdapter.FileHistory> history = adapter.history;
        if (history.size() != pos) {
            // Drop every history entry after the clicked one
            if (history.size() > pos) {
                // Example: size 5 and pos 2 clear indices 2 to 4, leaving 2 entries. If size is
                // below pos, nothing is removed, but the listener call and refresh still run.
                history.subList(pos, history.size()).clear();
            }
            int size = history.size();
            // With an empty history the file count is reported as 0.
            int filesOnPath = history.isEmpty() ? 0
                    : ((FileSelectorAdapter.FileHistory) android.support.v4.media.a_2.l(history, 1)).getFiles(adapter.filter).length;
            adapter.listener.onHistoryChanged(size, filesOnPath, null, true);
            adapter.refresh();
        }
    }
}
