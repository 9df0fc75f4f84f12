/*
 * Restores a quarantined file to a chosen path instead of its own, for the FileRestoreTask given
 * as parent. doWork points the match at the target path, whitelists that path if it is not listed,
 * and calls restoreTo. If that fails, it takes back the entry it added and restores the original
 * path. On success, the UI step removes the item, drops the quarantine record and informs the
 * listener.
 */
package com.renneza.antivirus.utility.adapter;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.ToastUtility;

import needle.UiRelatedTask;

import np.NPFog;

    class FileRestoreToPathTask extends UiRelatedTask<FileMatch.ERROR_RESTORE> {

        public final FileRestoreTask parent;
        public final DetailsAdapter.Items items;
        public final String targetPath;
        public final String originalPath;
        public final CustomProgressDialog progressDialog;
        public final FileMatch.ERROR_RESTORE errorRestore;

        public FileRestoreToPathTask(FileRestoreTask parent, DetailsAdapter.Items items, String targetPath, String originalPath, CustomProgressDialog progressDialog, FileMatch.ERROR_RESTORE errorRestore) {
            this.items = items;
            this.targetPath = targetPath;
            this.originalPath = originalPath;
            this.progressDialog = progressDialog;
            this.errorRestore = errorRestore;
            this.parent = parent;
        }

        @Override
        public FileMatch.ERROR_RESTORE doWork() {
            // The path is switched first because the whitelist check, the add and the removal on
            // failure all read the match's current path.
            items.match.getFileMatch().setFPath(targetPath);
            boolean isWhitelisted = Device.instance.getWhitelist().containsKey(items.match.getFileMatch().getFPath());
            if (!isWhitelisted) Device.instance.getWhitelist().add(items.match);

            FileMatch.ERROR_RESTORE errorRestore = items.match.getFileMatch().restoreTo(parent.adapter.context, targetPath, false);
            if (errorRestore != FileMatch.ERROR_RESTORE.SUCCESS) {
                if (!isWhitelisted) Device.instance.getWhitelist().remove(items.match.getFileMatch().getFPath());
                // Putting the original path back leaves the match pointing at its quarantine
                // location again after a failure.
                items.match.getFileMatch().setFPath(originalPath);
            }
            return errorRestore;
        }

        @Override
        public void thenDoUiRelatedWork(FileMatch.ERROR_RESTORE r) {
            progressDialog.dismiss();
            if (r == FileMatch.ERROR_RESTORE.SUCCESS) {
                parent.adapter.removeItem(items, false);

                // The quarantine record is found by the original path, so the path is switched
                // back only for removeMatch. It is then set to the target again, so the listener
                // gets a match pointing at the restored file.
                items.match.getFileMatch().setFPath(originalPath);
                Device.instance.getQuarantine().removeMatch(items.match.getFileMatch().getFPath());
                items.match.getFileMatch().setFPath(targetPath);
                if (parent.adapter.listener != null) parent.adapter.listener.onRestored(items.match);
            } else {
                errorRestore.toString();
                ToastUtility.showToastSafely(parent.adapter.context, parent.adapter.context.getString(NPFog.d(2102215981)));
            }
        }
    }
