/*
 * Runs one deferred action chosen by kind, using the two stored objects as its operands, so one
 * Runnable type can be posted to any executor or handler for unrelated jobs: cancelling work by id
 * or in bulk, adding a back-press hook, notifying constraint listeners, applying a fragment effect
 * state, completing a task with a downloaded image, finishing a scheduled job, reporting a stopped
 * work generation, delivering a font, stopping timed work, showing a toast, or running a
 * transaction step. The constructors fix kind and operand order, and run casts both operands to
 * what its branch expects.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.SpecialEffectsController;
import androidx.room.TransactionExecutor;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.greedy.TimeLimiter;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.ImageDownload;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Runnable that performs one of several actions, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * 0 to 11 pick a case; any other value runs the transaction branch, which expects first to be
     * a Runnable and second a TransactionExecutor.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        // Shared loop index for the bulk-cancel and listener loops; only one branch runs per call,
        // so it always starts at zero.
        int i2 = 0;
        switch (i) {
            case 0:
                WorkManagerImpl workManagerImpl = (WorkManagerImpl) this.first;
                String id = ((UUID) this.second).toString();
                CancelWorkRunnable.a(workManagerImpl, id);
                return;
            case 1:
                WorkDatabase workDatabase = (WorkDatabase) this.second;
                WorkManagerImpl workManagerImpl2 = (WorkManagerImpl) this.first;
                // Cancels each id the DAO returns in turn, using the same call as the single-id
                // branch.
                ArrayList workSpecIds = workDatabase.u().e();
                int size = workSpecIds.size();
                while (i2 < size) {
                    Object workSpecId = workSpecIds.get(i2);
                    i2++;
                    CancelWorkRunnable.a(workManagerImpl2, (String) workSpecId);
                }
                return;
            case 2:
                ComponentActivity componentActivity = (ComponentActivity) this.first;
                OnBackPressedDispatcher onBackPressedDispatcher = (OnBackPressedDispatcher) this.second;
                componentActivity.d.a(new androidx.activity.b(onBackPressedDispatcher, componentActivity));
                return;
            case 3:
                List list = (List) this.first;
                ConstraintTracker constraintTracker = (ConstraintTracker) this.second;
                Iterator it3 = list.iterator();
                while (it3.hasNext()) {
                    ((ConstraintListener) it3.next()).a(constraintTracker.e);
                }
                return;
            case 4:
                ArrayList arrayList = (ArrayList) this.first;
                SpecialEffectsController.Operation operation = (SpecialEffectsController.Operation) this.second;
                // The contains check means an operation already removed from the pending list does
                // not have its state applied a second time.
                if (arrayList.contains(operation)) {
                    arrayList.remove(operation);
                    View view = operation.c.L;
                    SpecialEffectsController.Operation.State state = operation.a_2;
                    state.applyState(view);
                    return;
                }
                return;
            case 5:
                ((Runnable) this.second).getClass();
                throw null;
            case 6:
                ImageDownload imageDownload = (ImageDownload) this.first;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.second;
                try {
                    // A successful download completes the task with its result; any exception from
                    // a() fails the task instead, so callers waiting on it see that exception.
                    taskCompletionSource.b(imageDownload.a());
                    return;
                } catch (Exception e5) {
                    taskCompletionSource.a(e5);
                    return;
                }
            case 7:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                // Passing false tells the scheduler the job needs no reschedule.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            case 8:
                Processor processor = (Processor) this.first;
                WorkGenerationalId workGenerationalId = (WorkGenerationalId) this.second;
                // Listeners are iterated while holding processor.k, so no other code synchronized
                // on that lock can change list j mid-loop.
                synchronized (processor.k) {
                    ArrayList arrayList2 = processor.j;
                    int size2 = arrayList2.size();
                    while (i2 < size2) {
                        ((ExecutionListener) arrayList2.get(i2)).b(workGenerationalId, false);
                        i2++;
                    }
                }
                return;
            case 9:
                ((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 10:
                TimeLimiter timeLimiter = (TimeLimiter) this.first;
                StartStopToken startStopToken = (StartStopToken) this.second;
                timeLimiter.b.a(startStopToken, 3);
                return;
            case 11:
                ToastUtility.show((Context) this.first, (String) this.second);
                return;
            default:
                Runnable runnable2 = (Runnable) this.first;
                TransactionExecutor transactionExecutor = (TransactionExecutor) this.second;
                try {
                    runnable2.run();
                    return;
                } finally {
                    // finally makes transactionExecutor.a() run even when the task throws, so the
                    // executor's follow-up step is not skipped by a failing task.
                    transactionExecutor.a();
                }
        }
    }

    public DispatchRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * The controller argument is not stored; only the list and the operation reach run.
     */
    public DispatchRunnable(ArrayList arrayList, SpecialEffectsController.Operation operation, DefaultSpecialEffectsController defaultSpecialEffectsController) {
        this.kind = 4;
        this.first = arrayList;
        this.second = operation;
    }

    /**
     * Operand order differs from the general constructor: first holds the manager and second the
     * database, matching what case 1 reads.
     */
    public DispatchRunnable(WorkDatabase workDatabase, WorkManagerImpl workManagerImpl) {
        this.kind = 1;
        this.second = workDatabase;
        this.first = workManagerImpl;
    }
}
