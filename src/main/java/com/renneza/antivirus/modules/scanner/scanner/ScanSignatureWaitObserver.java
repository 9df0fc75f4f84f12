/*
 * Watches a list of WorkInfo and launches the scan once a work item has finished. It shares the
 * done flag with SignatureWaitTimeout, so only the first of the two to win compareAndSet removes
 * this observer and calls launchScan.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;

import com.renneza.antivirus.service.worker.DownloadSignWorker;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class ScanSignatureWaitObserver implements Observer {

    public final AtomicBoolean done;
    public final LiveData liveData;
    public final ScanService service;

    public ScanSignatureWaitObserver(ScanService scanService, AtomicBoolean atomicBoolean, LiveData liveData) {
        done = atomicBoolean;
        this.liveData = liveData;
        service = scanService;
    }

    @Override
    public final void onChanged(Object workInfos) {
        List list = (List) workInfos;
        ScanService service = this.service;
        AtomicBoolean done = this.done;
        if (done.get() || list == null) return;
        for (Object workInfoObj : list) {
            WorkInfo workInfo = (WorkInfo) workInfoObj;
            if (workInfo == null) continue;
            WorkInfo.State state = workInfo.getState();
            // A periodic-check item that is still enqueued is rescheduled through
            // DownloadSignWorker.scheduleCheck with REPLACE, and the rest of this list is not
            // examined; the next update is checked again.
            if (state == WorkInfo.State.ENQUEUED && workInfo.getTags().contains("tag-periodic-check")) {
                DownloadSignWorker.scheduleCheck(true, false, ExistingWorkPolicy.REPLACE);
                break;
            }
            if (state.isFinished() && done.compareAndSet(false, true)) {
                liveData.removeObserver(this);
                service.launchScan();
            }
        }
    }
}
