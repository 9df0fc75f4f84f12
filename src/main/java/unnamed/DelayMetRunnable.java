/*
 * Runnable bound to a DelayMetCommandHandler whose action depends on the mode. Mode 0 only calls
 * the handler's f(). Any other mode handles all constraints being met for the handler's work id,
 * acting at most once per handler.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.WorkTimer;

public final class DelayMetRunnable implements Runnable {
    public final int mode;
    public final DelayMetCommandHandler handler;

    public DelayMetRunnable(DelayMetCommandHandler delayMetCommandHandler, int mode) {
        this.mode = mode;
        this.handler = delayMetCommandHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                String tag = DelayMetCommandHandler.r;
                this.handler.f();
                return;
            }
            default: {
                String tag = DelayMetCommandHandler.r;
                DelayMetCommandHandler delayMetCommandHandler = this.handler;
                int i = delayMetCommandHandler.j;
                WorkGenerationalId workGenerationalId = delayMetCommandHandler.f;
                // Nothing happens unless j is 0; it is set to 1 first, so a later run of this
                // branch only logs that work already started.
                if (i == 0) {
                    delayMetCommandHandler.j = 1;
                    Logger.get().a(DelayMetCommandHandler.r, "onAllConstraintsMet for " + workGenerationalId);
                    // If this call returns true, a timer runnable is registered for the id;
                    // otherwise the handler's b() is called instead.
                    if (delayMetCommandHandler.g.g.g(delayMetCommandHandler.o, null)) {
                        WorkTimer workTimer = delayMetCommandHandler.g.f;
                        // The timer's lock is held so that stopTimer, both map puts and the
                        // hand-off with 600000L happen as one step for this id.
                        synchronized (workTimer.d) {
                            Logger.get().a(WorkTimer.e, "Starting timer for " + workGenerationalId);
                            workTimer.stopTimer(workGenerationalId);
                            WorkTimer.WorkTimerRunnable workTimerRunnable = new WorkTimer.WorkTimerRunnable(workTimer, workGenerationalId);
                            workTimer.b.put(workGenerationalId, workTimerRunnable);
                            workTimer.c.put(workGenerationalId, delayMetCommandHandler);
                            workTimer.a.b(workTimerRunnable, 600000L);
                        }
                        return;
                    }
                    delayMetCommandHandler.b();
                    return;
                }
                Logger.get().a(DelayMetCommandHandler.r, "Already started work for " + workGenerationalId);
                return;
            }
        }
    }
}
