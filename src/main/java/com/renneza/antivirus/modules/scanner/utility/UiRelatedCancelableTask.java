package com.renneza.antivirus.modules.scanner.utility;

import android.os.Process;

import needle.CancelableRunnable;
import needle.UiRelatedTask;

/**
 * Computes doWork() off the main thread and posts the outcome through sUiHandler.
 */
public abstract class UiRelatedCancelableTask<Result> extends UiRelatedTask<Result> implements CancelableRunnable {
    public abstract void onCanceled();

    @Override
    public final void run() {
        if (!isCanceled()) {
            // 10 is Android's background thread priority, so this work yields to the UI thread.
            Process.setThreadPriority(10);
            final Result result = doWork();
            // isCanceled() is checked again at delivery. A result computed before it turned true is
            // dropped in favour of onCanceled.
            sUiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (isCanceled()) {
                        onCanceled();
                    } else {
                        thenDoUiRelatedWork(result);
                    }
                }
            });
            return;
        }
        sUiHandler.post(new Runnable() {
            @Override
            public final void run() {
                onCanceled();
            }
        });
    }
}
