/*
 * Stops the path selector's pending load task when the dialog is dismissed, so loading does not
 * continue after the dialog is gone.
 */
package com.renneza.antivirus.utility.dialog;

import android.content.DialogInterface;

public final class PathSelectDismissListener implements DialogInterface.OnDismissListener {
    public final CustomPathSelectDialog dialog;

    public PathSelectDismissListener(CustomPathSelectDialog customPathSelectDialog) {
        this.dialog = customPathSelectDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Both the adapter and its task can be null, for example before anything has loaded, so
        // each is checked before cancelling.
        if (this.dialog.fileSelector.adapter != null && this.dialog.fileSelector.adapter.loadTask != null) {
            this.dialog.fileSelector.adapter.loadTask.cancel();
        }
    }
}
