/*
 * Empties the quarantine in the background and then the details list on the UI thread. doWork
 * deletes the Quarantine folder under the app's files directory, clears the app records, the file
 * records or both according to the adapter's type, and saves. The UI step clears and refreshes the
 * adapter, dismisses the progress dialog and notifies the listener.
 */
package com.renneza.antivirus.utility.adapter;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.quarantine.AppQuarantine;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.modules.quarantine.QuarantineExtension;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.module.myps.utils.CustomProgressDialog;

import java.io.File;

import needle.UiRelatedTask;

    class QuarantineClearTask extends UiRelatedTask<Void> {

        public final CustomProgressDialog progressDialog;
        public final DetailsAdapter adapter;

        public QuarantineClearTask(DetailsAdapter adapter, CustomProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
            this.adapter = adapter;
        }

        @Override
        public Void doWork() {
            // The folder is created when absent and then deleted with all its contents. It is
            // removed whatever the adapter's type is, even when only app records are cleared.
            File dir = new File(adapter.context.getFilesDir(), "Quarantine");
            if (!dir.exists()) //noinspection ResultOfMethodCallIgnored
                dir.mkdir();
            FileHelper.deleteRecursively(dir);

            Quarantine quarantine = Device.instance.getQuarantine();
            QuarantineExtension fileQuarantine = quarantine.fileQuarantine;
            AppQuarantine appQuarantine = quarantine.appQuarantine;

            // A type other than Both, Apps or Files clears no records, but the folder is still
            // deleted and saveAllMatches still runs.
            if (adapter.type == Quarantine.Type.Both) {
                appQuarantine.clear();
                fileQuarantine.clear();
            } else if (adapter.type == Quarantine.Type.Apps)
                appQuarantine.clear();
            else if (adapter.type == Quarantine.Type.Files)
                fileQuarantine.clear();
            quarantine.saveAllMatches();
            return null;
        }

        @Override
        public void thenDoUiRelatedWork(Void unused) {
            // The list is emptied on the UI thread, where the list view reads it.
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();
            if (adapter.listener != null) adapter.listener.onCleared();
        }
    }
