/*
 * Restores one quarantined file match in the background and shows the outcome in the details list.
 * doWork whitelists the match around the restore. thenDoUiRelatedWork dismisses the progress
 * dialog, then on success removes the item and informs the listener. On MISSING_ROOT it offers a
 * dialog leading to RestoreConfirmListener, and for any other result it shows a toast.
 */
package com.renneza.antivirus.utility.adapter;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.ToastUtility;

import needle.BackgroundThreadExecutor;
import needle.UiRelatedTask;

import np.NPFog;

class FileRestoreTask extends UiRelatedTask<FileMatch.ERROR_RESTORE> {

    public final DetailsAdapter.Items items;
    public final CustomProgressDialog progressDialog;
    public final BackgroundThreadExecutor executor;
    public final DetailsAdapter adapter;
    public static final int CODE_ZERO = 0;

    public FileRestoreTask(DetailsAdapter adapter, DetailsAdapter.Items items, CustomProgressDialog progressDialog, BackgroundThreadExecutor executor) {
        this.items = items;
        this.progressDialog = progressDialog;
        this.executor = executor;
        this.adapter = adapter;
    }

    @Override
    public FileMatch.ERROR_RESTORE doWork() {
        // The prior whitelist state is remembered. A failed restore then removes only an entry
        // this task added, and an entry that was present beforehand stays.
        boolean isWhitelisted = Device.instance.getWhitelist().isWhitelisted(items.match);
        if (!isWhitelisted) Device.instance.getWhitelist().add(items.match);

        FileMatch.ERROR_RESTORE errorRestore = items.match.getFileMatch().restore(adapter.context);
        if (errorRestore != FileMatch.ERROR_RESTORE.SUCCESS)
            if (!isWhitelisted) Device.instance.getWhitelist().remove(items.match.getFileMatch().getFPath());
        return errorRestore;
    }

    @Override
    public void thenDoUiRelatedWork(FileMatch.ERROR_RESTORE r) {
        // An IllegalArgumentException from dismiss is only printed, so the result below is still
        // handled.
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        if (r == FileMatch.ERROR_RESTORE.SUCCESS) {
            adapter.removeItem(items, true);
            if (adapter.listener != null) adapter.listener.onRestored(items.match);
        } else if (r == FileMatch.ERROR_RESTORE.MISSING_ROOT) {
            CustomDialog dialog = new CustomDialog(adapter.context);
            dialog.setMessageText(adapter.context.getString(NPFog.d(2102215970)));
            // The title string is formatted with the file's current path.
            dialog.setTitleText(String.format(adapter.context.getString(NPFog.d(2102215980)), items.match.getFileMatch().getFPath()));
            dialog.setNegativeButtonRes(android.R.string.ok, null);
            // RestoreConfirmListener receives this task, the same progress dialog, the item, the
            // executor and the MISSING_ROOT result, so the follow-up choice can carry on from
            // here.
            dialog.setSecondaryButton(adapter.context.getString(NPFog.d(2102216118)), new RestoreConfirmListener(this, progressDialog, items, executor, r));
            dialog.show();
        } else {
            r.toString();
            ToastUtility.showToastSafely(adapter.context, adapter.context.getString(NPFog.d(2102215981)));
        }
    }
}
