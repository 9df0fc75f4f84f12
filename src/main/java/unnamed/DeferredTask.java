package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.WorkerParameters;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpecKt;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.messaging.EnhancedIntentService;
import com.renneza.module.myps.SecurePreferences;
import com.renneza.module.myps.TinyDB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

/**
 * One Runnable type for several deferred jobs. mode picks the job and how target, argument and
 * extra are cast; a wrong type for that mode throws ClassCastException.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final int mode;

    /**
     * Always mode 1; the ExceptionThrower is not stored.
     */
    public DeferredTask(DefaultScheduler defaultScheduler, TransportContext transportContext, ExceptionThrower exceptionThrower, EventInternal eventInternal) {
        this.mode = 1;
        this.target = defaultScheduler;
        this.argument = transportContext;
        this.extra = eventInternal;
    }

    public DeferredTask(Object target, Object argument, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Shared loop counter; each run uses it in at most one branch, starting from 0.
        int index = 0;
        int mode = this.mode;
        switch (mode) {
            case 0:
                WorkDatabase workDatabase = (WorkDatabase) this.target;
                String name = (String) this.argument;
                WorkManagerImpl workManagerImpl = (WorkManagerImpl) this.extra;
                // Every id that t(name) returns is cancelled in turn; an empty list cancels
                // nothing.
                ArrayList ids = workDatabase.workSpecDao().t(name);
                int size = ids.size();
                while (index < size) {
                    CancelWorkRunnable.a(workManagerImpl, (String) ids.get(index));
                    index++;
                }
                return;
            case 1:
                DefaultScheduler defaultScheduler = (DefaultScheduler) this.target;
                TransportContext transportContext = (TransportContext) this.argument;
                EventInternal eventInternal = (EventInternal) this.extra;
                Logger logger = DefaultScheduler.f;
                // Errors while scheduling are only logged, so run() never throws from this branch.
                try {
                    TransportBackend backend = defaultScheduler.c.a(transportContext.b());
                    // With no backend the event is dropped after a warning.
                    if (backend == null) {
                        String message = String.format("Transport backend '%s' is not registered", new Object[]{transportContext.b()});
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        EventInternal decoratedEvent = backend.decorate(eventInternal);
                        defaultScheduler.e.b(new WorkCallbacks(defaultScheduler, transportContext, decoratedEvent));
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                return;
            case 2:
                EnhancedIntentService enhancedIntentService = (EnhancedIntentService) this.target;
                Intent intent = (Intent) this.argument;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.extra;
                int serviceState = EnhancedIntentService.i;
                // The finally block completes the task even when c(intent) throws, so callers
                // waiting on it are not left hanging.
                try {
                    enhancedIntentService.c(intent);
                } finally {
                    taskCompletionSource.b(null);
                }
                return;
            case 3:
                Processor processor = (Processor) this.target;
                ListenableFuture listenableFuture = (ListenableFuture) this.argument;
                WorkerWrapper workerWrapper = (WorkerWrapper) this.extra;
                String tag = Processor.l;
                // Stays true when get() is interrupted or the future failed.
                boolean reschedule = true;
                try {
                    reschedule = ((Boolean) listenableFuture.get()).booleanValue();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                // Removal, logging and listener calls all run under processor.k.
                synchronized (processor.k) {
                    WorkGenerationalId id = WorkSpecKt.generationalId(workerWrapper.a_2);
                    String workSpecId = id.a;
                    // The entry is removed only if it still maps to this wrapper, so a different
                    // wrapper now held under the same id stays in place.
                    if (processor.c(workSpecId) == workerWrapper) {
                        processor.b(workSpecId);
                    }
                    androidx.work.Logger workLogger = androidx.work.Logger.get();
                    StringBuilder sb = new StringBuilder();
                    sb.append(processor.getClass().getSimpleName());
                    sb.append(" ");
                    sb.append(workSpecId);
                    sb.append(" executed; reschedule = ");
                    sb.append(reschedule);
                    workLogger.a(tag, sb.toString());
                    ArrayList listeners = processor.j;
                    int listenerCount = listeners.size();
                    while (index < listenerCount) {
                        ((ExecutionListener) listeners.get(index)).b(id, reschedule);
                        index++;
                    }
                }
                return;
            case 4:
                TinyDB tinyDB = (com.renneza.antivirus.TinyDB) this.target;
                String key = (String) this.argument;
                String[] prefKeys = (String[]) this.extra;
                HashSet pendingKeys = TinyDB.registeredKeys;
                // An early return on a set flag still runs the finally block.
                try {
                    if (SecurePreferences.getFlag(key)) {
                        return;
                    }
                    SecurePreferences.initPrefs(tinyDB.appContext, tinyDB.getSecurePrefsName(), tinyDB.prefsName);
                    SharedPreferences securePrefs = tinyDB.getSecurePrefs();
                    SecurePreferences.migratePrefs(tinyDB.prefs, securePrefs, prefKeys, key);
                    return;
                } finally {
                    // The key is released whether the migration ran, was skipped or failed.
                    HashSet hashSet = TinyDB.registeredKeys;
                    synchronized (hashSet) {
                        hashSet.remove(key);
                    }
                }
            default:
                WorkLauncherImpl workLauncherImpl = (WorkLauncherImpl) this.target;
                StartStopToken startStopToken = (StartStopToken) this.argument;
                WorkerParameters.RuntimeExtras runtimeExtras = (WorkerParameters.RuntimeExtras) this.extra;
                // Hands the token and extras to a.g on the calling thread.
                workLauncherImpl.a.g(startStopToken, runtimeExtras);
                return;
        }
    }
}
