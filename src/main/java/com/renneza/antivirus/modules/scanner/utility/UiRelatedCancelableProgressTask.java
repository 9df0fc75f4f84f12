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
        if (!c()) {
            // 10 is Android's background thread priority.
            Process.setThreadPriority(10);
            final Result result = b();
            // c() is checked again inside the posted runnable. Its value at delivery time, not at
            // computation time, decides between onCanceled and d.
            e_2.post(new Runnable() {
                @Override
                public final void run() {
                    if (c()) {
                        onCanceled();
                    } else {
                        d(result);
                    }
                }
            });
            return;
        }
        e_2.post(new Runnable() {
            @Override
            public final void run() {
                onCanceled();
            }
        });
    }
}
