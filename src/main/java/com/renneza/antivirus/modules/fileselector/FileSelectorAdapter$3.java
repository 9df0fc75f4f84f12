/*
 * Lists a given directory in sorted order and appends it, keyed by absolute path, to the adapter's
 * shared history in b. In d it reports the history size, the count of query-matching entries and
 * the directory's name, then refreshes the whole list.
 */
package com.renneza.antivirus.modules.fileselector;

import java.io.File;

import needle.UiRelatedTask;

class FileSelectorAdapter$3 extends UiRelatedTask<FileSelectorAdapter.FileHistory> {

    public final FileSelectorAdapter adapter;
    public final File file;

    public FileSelectorAdapter$3(FileSelectorAdapter fileSelectorAdapter, File file) {
        this.adapter = fileSelectorAdapter;
        this.file = file;
    }

    @Override
    public final FileSelectorAdapter.FileHistory b() {
        FileSelectorAdapter.FileHistory fileHistory = new FileSelectorAdapter.FileHistory(this.file.getAbsolutePath(), FileSelectorAdapter.listSorted(this.file));
        this.adapter.history.add(fileHistory);
        return fileHistory;
    }

    @Override
    public final void d(FileSelectorAdapter.FileHistory fileHistory) {
        // Only the last path segment is passed as the name, while the history entry keeps the full
        // absolute path.
        this.adapter.listener.onHistoryChanged(this.adapter.history.size(), fileHistory.filter(this.adapter.query).length, this.file.getName(), true);
        this.adapter.notifyDataSetChanged();
    }
}
