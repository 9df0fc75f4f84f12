/*
 * A WorkManager worker whose doWork turns the shared ScanState.items collection into an array and
 * string, then reports success whatever that collection holds; it returns no output data.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Arrays;

public class ScanWorker extends Worker {

    public ScanWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        // The string form is built but not used.
        Arrays.toString(ScanState.items.toArray());
        return Result.success();
    }
}
