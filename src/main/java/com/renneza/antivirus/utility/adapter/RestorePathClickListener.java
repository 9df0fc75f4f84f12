/*
 * Responds to a dialog button by opening a path-selection dialog for restoring a file. The task,
 * progress dialog, items, executor and restore error it holds are passed unchanged to a
 * RestorePathSelectedListener. That listener runs when the user confirms a path with the restore
 * button, while the cancel button steps back through folders or closes the dialog.
 */
package com.renneza.antivirus.utility.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.DialogActionListener;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.utility.dialog.CustomPathSelectDialog;
import com.renneza.antivirus.utility.dialog.PathSelectPositiveListener;
import com.renneza.module.myps.utils.CustomProgressDialog;

import needle.BackgroundThreadExecutor;

public final class RestorePathClickListener implements DialogInterface.OnClickListener {
    public final FileRestoreTask task;
    public final CustomProgressDialog progressDialog;
    public final DetailsAdapter.Items items;
    public final BackgroundThreadExecutor executor;
    public final FileMatch.ERROR_RESTORE errorRestore;

    public RestorePathClickListener(FileRestoreTask detailsAdapter$3, CustomProgressDialog progressDialog, DetailsAdapter.Items items, BackgroundThreadExecutor backgroundThreadExecutor, FileMatch.ERROR_RESTORE errorRestore) {
        this.task = detailsAdapter$3;
        this.progressDialog = progressDialog;
        this.items = items;
        this.executor = backgroundThreadExecutor;
        this.errorRestore = errorRestore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CustomProgressDialog customProgressDialog = this.progressDialog;
        DetailsAdapter.Items items = this.items;
        BackgroundThreadExecutor executor = this.executor;
        FileMatch.ERROR_RESTORE errorRestore = this.errorRestore;
        FileRestoreTask detailsAdapter$3 = this.task;
        DetailsAdapter detailsAdapter = detailsAdapter$3.adapter;
        // The context comes from the task's adapter, so the dialog strings and the dialog itself
        // use the adapter's context.
        Context context = detailsAdapter.context;
        CustomPathSelectDialog customPathSelectDialog = new CustomPathSelectDialog(context);
        customPathSelectDialog.showTitle(context.getString(R.string.path_select_title));
        final String string2 = context.getString(R.string.restore_file);
        RestorePathSelectedListener restorePathSelectedListener = new RestorePathSelectedListener(detailsAdapter$3, customProgressDialog, items, executor, errorRestore);
        // The positive button goes through DialogActionListener with the dialog and mode 1, and
        // that listener then calls restorePathSelectedListener.
        customPathSelectDialog.addPositiveButtonText(string2,
                new DialogActionListener(customPathSelectDialog, 1, restorePathSelectedListener));
        // Cancel first walks back through folder history, so the dialog closes only once the
        // history is empty.
        customPathSelectDialog.showCloseButtonWithListener(context.getString(R.string.cancel), new PathSelectPositiveListener(customPathSelectDialog));
        customPathSelectDialog.showDialog();
    }
}
