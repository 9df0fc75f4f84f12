/*
 * Restores a quarantined file match into a folder the user picked. The chosen folder and the
 * match's file name form the target path, the match's stored path is the source, and a
 * FileRestoreToPathTask does the copy on the given background executor while the progress dialog
 * is showing.
 */
package com.renneza.antivirus.utility.adapter;

import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.utility.dialog.CustomPathSelectDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;

import needle.BackgroundThreadExecutor;

public final class RestorePathSelectedListener implements CustomPathSelectDialog.OnPathSelected {
    public final FileRestoreTask adapter;
    public final DetailsAdapter.Items items;
    public final BackgroundThreadExecutor executor;
    public final CustomProgressDialog progressDialog;
    public final FileMatch.ERROR_RESTORE errorRestore;

    public RestorePathSelectedListener(FileRestoreTask adapter, CustomProgressDialog progressDialog, DetailsAdapter.Items items, BackgroundThreadExecutor executor, FileMatch.ERROR_RESTORE errorRestore) {
        this.adapter = adapter;
        this.progressDialog = progressDialog;
        this.items = items;
        this.executor = executor;
        this.errorRestore = errorRestore;
    }

    /**
     * The progress dialog is shown before the task is queued, so the task can rely on it being
     * visible when it finishes.
     */
    public final void restoreToPath(final String path) {
        final CustomProgressDialog progressDialog = this.progressDialog;
        progressDialog.show();

        String sourcePath = items.match.getFileMatch().getFPath();
        // Example: folder "/sdcard/Restored" and file name "a.apk" give "/sdcard/Restored/a.apk";
        // a folder path ending in "/" would yield a double slash.
        String targetPath = path + "/" + this.items.match.getFileMatch().getFName();

        FileRestoreToPathTask task = new FileRestoreToPathTask(this.adapter, this.items, targetPath, sourcePath, progressDialog, this.errorRestore);
        // Runs off the calling thread, so this method returns before the restore has finished.
        executor.execute(task);
    }
}
