/*
 * Runs File.delete off the UI thread, then acts on the outcome in Home on the UI thread. A
 * successful delete removes the adapter item, resets the scan UI, cancels the match's
 * notification, writes a log event and opens the result dialog, passing 320 or 330 depending on
 * fromDetails. A failed delete leads back to the confirmation dialog. Nothing is retried
 * automatically; the user must confirm again.
 */
package com.renneza.antivirus.activity;

import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;
import com.renneza.antivirus.utility.adapter.DetailsPagerAdapter;
import com.renneza.antivirus.utility.notification.NotificationHelper;
import com.renneza.module.myps.utils.CustomProgressDialog;

import java.io.File;

import needle.UiRelatedTask;

import np.NPFog;

/**
 * Same as ArchivedFileDeleteTask, but for a plain file that still exists and has a risk above NONE.
 */
class FileDeleteTask extends UiRelatedTask<Boolean> {
    public final File file;
    public final CustomProgressDialog progressDialog;
    public final DetailsAdapter.Items item;
    public final FileMatch match;
    public final boolean fromDetails;
    public final Home home;

    public FileDeleteTask(Home home, File file, CustomProgressDialog progressDialog, DetailsAdapter.Items item, FileMatch match, boolean fromDetails) {
        this.file = file;
        this.progressDialog = progressDialog;
        this.item = item;
        this.match = match;
        this.fromDetails = fromDetails;
        this.home = home;
    }

    @Override
    public final Boolean doWork() {
        // A false result, for a missing or undeletable file alike, leads to the confirmation
        // dialog again.
        return file.delete();
    }

    @Override
    public final void thenDoUiRelatedWork(Boolean success) {
        progressDialog.dismiss();
        boolean booleanValue = success;
        Home home = this.home;
        DetailsPagerAdapter.FilesFragment filesFragment = home.filesFragment;
        boolean fromDetails = this.fromDetails;
        DetailsAdapter.Items item = this.item;
        if (booleanValue) {
            // The second argument is passed as true on this path.
            filesFragment.getAdapter().removeItem(item, true);
            home.resetScanUi();
            NotificationHelper.cancelNotification(home, item.match.getMatchKey().hashCode());
            // The match field supplies the path for the log entry; the adapter item and the
            // notification id come from item.match.
            Logfile.addEvent(home, String.format(home.getString(NPFog.d(2102216424)), match.getFPath()));
            // -1 equals Activity.RESULT_OK, so the queue continues as a success.
            home.showResultDialog(home.filesFragment.getAdapter(), fromDetails ? 320 : 330, -1);
            return;
        }
        // A failed delete asks again, keeping the source flag.
        home.showConfirmDeleteDialog(filesFragment.getAdapter(), fromDetails, item.match);
    }
}
