/*
 * Checks or changes a worker's stored state for a WorkerWrapper and returns a Boolean: kind 0
 * decides whether running must be skipped or postponed, and any other kind moves an enqueued job
 * to running.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.WorkerWrapperKt;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import java.util.concurrent.Callable;

public final class WorkerStateCallable implements Callable {
    public final int kind;
    public final WorkerWrapper wrapper;

    public WorkerStateCallable(WorkerWrapper workerWrapper, int i) {
        this.kind = i;
        this.wrapper = workerWrapper;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        boolean z;
        int i = this.kind;
        WorkerWrapper workerWrapper = this.wrapper;
        switch (i) {
            case 0:
                WorkSpec workSpec = workerWrapper.a_2;
                String str = workSpec.c;
                // True means stop here: either the spec has left ENQUEUED, or d() holds or k is
                // above zero while the current time is still before a().
                if (workSpec.b != WorkInfo.State.ENQUEUED) {
                    Logger.e().a(WorkerWrapperKt.a, str + " is not in ENQUEUED state. Nothing more to do");
                    z = true;
                } else if (!workSpec.d() && (workSpec.b != WorkInfo.State.ENQUEUED || workSpec.k <= 0) || System.currentTimeMillis() >= workSpec.a()) {
                    z = false;
                } else {
                    Logger.e().a(WorkerWrapperKt.a, "Delaying execution for " + str + " because it is being executed before schedule.");
                    z = true;
                }
                return Boolean.valueOf(z);
            default:
                WorkSpecDao workSpecDao = workerWrapper.h;
                String str2 = workerWrapper.c;
                WorkInfo.State w = workSpecDao.w(str2);
                WorkInfo.State state = WorkInfo.State.ENQUEUED;
                // The state changes only from ENQUEUED, so any worker in another state returns
                // false and none of the three writes happen.
                if (w == state) {
                    workSpecDao.k(WorkInfo.State.RUNNING, str2);
                    workSpecDao.E(str2);
                    workSpecDao.s(-256, str2);
                    z = true;
                } else {
                    z = false;
                }
                return Boolean.valueOf(z);
        }
    }
}
