package com.renneza.antivirus.modules.scanner.utility;

import android.os.Process;

import needle.CancelableRunnable;
import needle.UiRelatedTask;

/**
 * Computes b() off the main thread and posts the outcome through e_2.
 */
public abstract class UiRelatedCancelableTask<Result> extends UiRelatedTask<Result> implements CancelableRunnable {
    public abstract void onCanceled();

    @Override
    public final void run() {
        if (!c()) {
            // 10 is Android's background thread priority, so this work yields to the UI thread.
            Process.setThreadPriority(10);
            final Result result = b();
            // c() is checked again at delivery. A result computed before c() turned true is
            // dropped in favour of onCanceled.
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
