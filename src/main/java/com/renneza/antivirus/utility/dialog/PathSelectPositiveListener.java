/*
 * Handles the path-selection dialog's close button, stepping back through the file selector's
 * folder history first.
 */
package com.renneza.antivirus.utility.dialog;

import android.content.DialogInterface;

public final class PathSelectPositiveListener implements DialogInterface.OnClickListener {
    public final CustomPathSelectDialog dialog;

    public PathSelectPositiveListener(CustomPathSelectDialog customPathSelectDialog) {
        this.dialog = customPathSelectDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null adapter is treated the same as empty history and dismisses the dialog.
        CustomPathSelectDialog customPathSelectDialog = this.dialog;
        // Step back one folder, or close the dialog when there is no history
        if (customPathSelectDialog.fileSelector.adapter != null && !customPathSelectDialog.fileSelector.adapter.history.isEmpty()) {
            customPathSelectDialog.fileSelector.goBack();
        } else {
            // This dismisses the DialogInterface passed to the callback, not the stored
            // CustomPathSelectDialog.
            dialog.dismiss();
        }
    }
}
