/*
 * Serves as a three-argument coroutine callback whose action is chosen by type. With 0 it hands
 * the throwable to a CancellationCallback, with 1 it calls d() on a SemaphoreAndMutexImpl, and
 * with any other value it clears MutexImpl.h for the stored mutex and then calls a(null) on it.
 * The untyped arguments are cast to a throwable, a value and a CoroutineContext, and every branch
 * returns Unit.INSTANCE.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

public final class CancellationHandler implements Function3 {
    /**
     * Picks the branch in invoke: 0 and 1 have their own cases, and every other value falls
     * through to the mutex case.
     */
    public final int type;
    public final Object target;

    public CancellationHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Fixes type to 2, so invoke always takes the mutex branch; only the mutex is kept, and the
     * continuation argument is not stored.
     */
    public CancellationHandler(MutexImpl mutexImpl, MutexImpl.CancellableContinuationWithOwner cancellableContinuationWithOwner) {
        this.type = 2;
        this.target = mutexImpl;
    }

    @Override
    public final Object invoke(Object cause, Object value, Object context) {
        int i = this.type;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (i) {
            case 0:
                CancellationCallback callback = (CancellationCallback) target;
                Throwable throwable = (Throwable) cause;
                CoroutineContext coroutineContext = (CoroutineContext) context;
                int continuationState = CancellableContinuationImpl.l;
                // Only the throwable is passed on; this branch ignores the value and the context.
                callback.onCancellation(throwable);
                return unit;
            case 1:
                SemaphoreAndMutexImpl semaphoreAndMutexImpl = (SemaphoreAndMutexImpl) target;
                Throwable releaseCause = (Throwable) cause;
                Unit releaseValue = (Unit) value;
                CoroutineContext releaseContext = (CoroutineContext) context;
                AtomicLongFieldUpdater updater = SemaphoreAndMutexImpl.b;
                semaphoreAndMutexImpl.d();
                return unit;
            default:
                MutexImpl mutexImpl = (MutexImpl) target;
                Throwable unlockCause = (Throwable) cause;
                Unit unlockValue = (Unit) value;
                CoroutineContext unlockContext = (CoroutineContext) context;
                // The static accessor MutexImpl.h clears the field on this mutex before a(null)
                // runs on the same mutex.
                MutexImpl.h.set(mutexImpl, null);
                mutexImpl.a(null);
                return unit;
        }
    }
}
