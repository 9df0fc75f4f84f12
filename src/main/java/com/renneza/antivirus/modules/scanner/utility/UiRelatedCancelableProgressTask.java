package com.renneza.antivirus.modules.scanner.utility;

import android.os.Process;

import needle.CancelableRunnable;
import needle.UiRelatedTask;

/**
 * Same control flow as UiRelatedCancelableTask, with an extra Progress type parameter.
 */
public abstract class UiRelatedCancelableProgressTask<Result, Progress> extends UiRelatedTask<Result> implements CancelableRunnable {
    public abstract void onCanceled();

    @Override
    public final void run() {
        if (!isCanceled()) {
            // 10 is Android's background thread priority.
            Process.setThreadPriority(10);
            final Result result = doWork();
            // isCanceled() is checked again inside the posted runnable. Its value at delivery
            // time, not at computation time, decides between onCanceled and thenDoUiRelatedWork.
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
