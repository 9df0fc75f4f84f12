/*
 * Watches a WorkManager job's WorkInfo and, once it finishes successfully, scans this app's own
 * package with a SelfFakeAppListener that gets this observer and the database.
 */
package com.renneza.antivirus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.renneza.antivirus.modules.scanner.scanner.Scanner;

class InitialSignatureCheckObserver implements Observer<WorkInfo> {
    public final LiveData liveData;
    public final TinyDB db;
    public final DeviceStartTask task;

    public InitialSignatureCheckObserver(DeviceStartTask task, LiveData liveData, TinyDB tinyDB) {
        this.liveData = liveData;
        this.db = tinyDB;
        this.task = task;
    }

    @Override
    public final void onChanged(WorkInfo workInfo) {
        // A null WorkInfo is ignored and the observer stays attached.
        if (workInfo != null) {
            WorkInfo.State state = workInfo.getState();
            if (state.isFinished()) {
                // It detaches on any finished state (succeeded, failed or cancelled), so each
                // observer starts the own-app scan at most once.
                this.liveData.removeObserver(this);
                if (state == WorkInfo.State.SUCCEEDED) {
                    Scanner.scanOwnApp(this.task.device, new SelfFakeAppListener(this, this.db));
                }
            }
        }
    }
}
