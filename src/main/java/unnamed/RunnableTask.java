/*
 * Two WorkManager-side Runnables, chosen by which constructor built the object. Kind 0 runs a
 * Function0 inside an optional trace section and reports its outcome both to a MutableLiveData of
 * Operation.State and to a CallbackToFutureAdapter completer. Kind 1 calls e on each scheduler
 * with a work id and then hands the same schedulers to Schedulers.b. The four arg fields hold
 * different types per kind, so their meaning is fixed by the constructor that set kind.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.tracing.Trace;
import androidx.work.Configuration;
import androidx.work.ConfigurationKt$createDefaultTracer$tracer$1;
import androidx.work.Operation;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public RunnableTask(List list, WorkGenerationalId workGenerationalId, Configuration configuration, WorkDatabase workDatabase) {
        this.kind = 1;
        this.arg1 = list;
        this.arg2 = workGenerationalId;
        this.arg3 = configuration;
        this.arg4 = workDatabase;
    }

    public RunnableTask(ConfigurationKt$createDefaultTracer$tracer$1 tracer, String runnableName, Function0 runnable, MutableLiveData operation, CallbackToFutureAdapter.Completer mCompleter) {
        this.kind = 0;
        this.arg1 = runnableName;
        this.arg2 = runnable;
        this.arg3 = operation;
        this.arg4 = mCompleter;
    }

    @Override
    public final void run() {
        CallbackToFutureAdapter.Completer completer;
        int i = this.kind;
        Object arg4 = this.arg4;
        Object arg3 = this.arg3;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        Function0 runnable;

        switch (i) {
            case 0:
                String sectionName = (String) arg1;
                runnable = (Function0) arg2;
                LiveData operation = (MutableLiveData) arg3;
                completer = (CallbackToFutureAdapter.Completer) arg4;
                // Tracing is checked once, and the same flag decides both beginSection and
                // endSection, so a section is ended only if one was begun.
                boolean tracingEnabled = Trace.d();
                try {
                    if (tracingEnabled) {
                        android.os.Trace.beginSection(Trace.e(sectionName));
                    }
                    try {
                        // On success the LiveData is set to Operation.a and the completer is
                        // completed with that state. Any Throwable, errors included, sets a
                        // FAILURE holding it and fails the completer through c.
                        runnable.invoke();
                        Operation.State.SUCCESS success = Operation.a;
                        operation.h(success);
                        completer.a(success);
                    } catch (Throwable throwable) {
                        operation.h(new Operation.State.FAILURE(throwable));
                        completer.c(throwable);
                    }
                    // This return inside the try still runs the finally block, which closes the
                    // trace section.
                    return;
                } finally {
                    if (tracingEnabled) {
                        android.os.Trace.endSection();
                    }
                }
            default:
                List<Scheduler> schedulers = (List) arg1;
                WorkGenerationalId generationalId = (WorkGenerationalId) arg2;
                Configuration configuration = (Configuration) arg3;
                WorkDatabase workDatabase = (WorkDatabase) arg4;
                String tag = Schedulers.a;
                // Every scheduler receives generationalId.a before Schedulers.b runs on the same
                // list.
                for (Scheduler scheduler2 : schedulers) {
                    scheduler2.e(generationalId.a);
                }
                Schedulers.b(configuration, workDatabase, schedulers);
        }
    }
}
