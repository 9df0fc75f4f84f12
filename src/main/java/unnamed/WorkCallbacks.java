package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.DirectExecutor;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zzd;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.utility.Listener;
import com.renneza.antivirus.utility.Utility;

import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import kotlin.jvm.functions.Function0;

/**
 * The three fields are untyped and each method casts them differently. Build an instance with the
 * types of the method it will serve.
 */
public final class WorkCallbacks implements SynchronizationGuard.CriticalSection, CallbackToFutureAdapter.Resolver, Listener.FileChanged, OnCompleteListener {

    public final Object first;
    public final Object second;
    public final Object third;

    public WorkCallbacks(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // attachCompleter needs an Executor, a String and a Function0, in that order.
        Executor executor = (Executor) this.first;
        String str = (String) this.second;
        Object obj = this.third;
        // The same flag goes to both runnables. The future step is skipped when completer.c is
        // null.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        SetFlagRunnable setFlagRunnable = new SetFlagRunnable(atomicBoolean, 0);
        AbstractResolvableFuture future = completer.c;
        if (future != null) {
            future.S(setFlagRunnable, DirectExecutor.INSTANCE);
        }
        executor.execute(new CompleterRunnable(atomicBoolean, completer, (Function0) obj, 0));
        // The returned string labels the future in its toString.
        return str;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        DefaultScheduler defaultScheduler = (DefaultScheduler) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        EventInternal eventInternal = (EventInternal) this.third;
        Logger logger = DefaultScheduler.f;
        defaultScheduler.d.y0(transportContext, eventInternal);
        defaultScheduler.a.a(transportContext, 1);
        return null;
    }

    @Override
    public void onComplete(Task task) {
        zzd reviewManager = (zzd) this.first;
        Home context = (Home) this.second;
        HomeTabConfigurator callback = (HomeTabConfigurator) this.third;
        HashSet sharedSet = Utility.sharedSet;

        // The review flow starts only when task.m() is true. Any Throwable from the task or review
        // calls is swallowed here.
        try {
            boolean onStartIsSuccessful = task.m();
            if (onStartIsSuccessful) {
                reviewManager.a(context, (ReviewInfo) task.i()).b(callback);
            }
        } catch (Throwable ignored) {
        }
    }
}
