/*
 * Handles the confirm button of a restore prompt by opening a path-selection dialog. It passes the
 * same restore task, progress dialog, item, executor and error value on to a
 * RestorePathSelectedListener, which is wired to the new dialog's negative button. The chosen
 * folder then drives the actual restore.
 */
package com.renneza.antivirus.utility.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.utility.dialog.CustomPathSelectDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;

import needle.BackgroundThreadExecutor;

import np.NPFog;

import unnamed.DialogClickListener;

/**
 * Only carries its fields forward; it does no restore work itself.
 */
public final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    public final FileRestoreTask adapter;
    public final DetailsAdapter.Items items;
    public final BackgroundThreadExecutor executor;
    public final CustomProgressDialog progressDialog;
    public final FileMatch.ERROR_RESTORE errorRestore;

    public RestoreConfirmListener(FileRestoreTask adapter, CustomProgressDialog progressDialog, DetailsAdapter.Items items, BackgroundThreadExecutor executor, FileMatch.ERROR_RESTORE errorRestore) {
        this.adapter = adapter;
        this.progressDialog = progressDialog;
        this.items = items;
        this.executor = executor;
        this.errorRestore = errorRestore;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The context comes from the adapter that the restore task holds, so the path dialog is
        // shown in that adapter's context.
        Context context = adapter.adapter.context;
        CustomPathSelectDialog dialog = new CustomPathSelectDialog(context);
        String buttonText = context.getString(NPFog.d(2102216261));

        RestorePathSelectedListener listener = new RestorePathSelectedListener(adapter, progressDialog, items, executor, errorRestore);

        // The listener is wrapped together with the dialog and index 0 before being set on the
        // button, so the same five values reach the next step unchanged.
        dialog.setNegativeButton(buttonText, new DialogClickListener(dialog, 0, listener));
        dialog.show();
    }
}
