/*
 * WorkManager worker whose startWork wraps a SwitchingCallback, built with the value 3 and this
 * worker, in a CallbackToFutureAdapter future. The work therefore ends when that callback sets the
 * completer it is handed.
 */
package com.renneza.antivirus.service.worker;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import unnamed.SwitchingCallback;

public class CheckActivityWorker extends ListenableWorker {

    public CheckActivityWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public final ListenableFuture startWork() {
        return CallbackToFutureAdapter.getFuture(new SwitchingCallback(3, this));
    }

}
