/*
 * Task that lists the directory at a Storage's path in sorted order and appends it to the
 * adapter's history in b. In d it reports the history size, the count of entries matching the
 * adapter's query and the holder's shown name, then refreshes the whole list.
 */
package com.renneza.antivirus.modules.fileselector;

import com.renneza.antivirus.modules.scanner.utility.Storage;

import java.io.File;

import needle.UiRelatedTask;

class FileSelectorAdapter$2 extends UiRelatedTask<FileSelectorAdapter.FileHistory> {

    public final FileSelectorAdapter adapter;
    public final Storage storage;
    public final FileSelectorAdapter.FileSelectorViewHolder holder;

    public FileSelectorAdapter$2(FileSelectorAdapter fileSelectorAdapter, Storage storage, FileSelectorAdapter.FileSelectorViewHolder holder) {
        this.adapter = fileSelectorAdapter;
        this.storage = storage;
        this.holder = holder;
    }

    @Override
    public final FileSelectorAdapter.FileHistory b() {
        FileSelectorAdapter.FileHistory fileHistory = new FileSelectorAdapter.FileHistory(this.storage.path, FileSelectorAdapter.listSorted(new File(this.storage.path)));
        // history is shared with the adapter and with FileSelectorAdapter$3, each of which appends
        // one entry per listing.
        this.adapter.history.add(fileHistory);
        return fileHistory;
    }

    @Override
    public final void d(FileSelectorAdapter.FileHistory fileHistory) {
        // The count sent is of entries matching the current query, not the full listing, and the
        // name is taken from the holder's nameView text.
        this.adapter.listener.onHistoryChanged(this.adapter.history.size(), fileHistory.filter(this.adapter.query).length, this.holder.nameView.getText().toString(), true);
        this.adapter.notifyDataSetChanged();
    }
}
