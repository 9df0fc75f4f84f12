/*
 * Fallback task that launches the scan if the WorkInfo observer hasn't already done so.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

class SignatureWaitTimeout implements Runnable {

    public final AtomicBoolean done;
    public final LiveData liveData;
    public final Observer observer;
    public final ScanService service;

    public SignatureWaitTimeout(ScanService scanService, AtomicBoolean atomicBoolean, LiveData liveData, Observer observer) {
        done = atomicBoolean;
        this.liveData = liveData;
        this.observer = observer;
        service = scanService;
    }

    @Override
    public final void run() {
        // The shared done flag lets only the first of this task and the observer go on; the winner
        // detaches the observer so it can't fire later.
        if (!done.compareAndSet(false, true)) return;
        liveData.removeObserver(observer);
        ScanService service = this.service;
        service.launchScan();
    }
}
