/*
 * Cancels a posted Runnable by passing the same task object to removeCallbacks on the handler
 * context's f; other posted tasks stay queued.
 */
package unnamed;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerDisposable implements DisposableHandle {
    public final HandlerContext handler;
    public final Runnable task;

    public HandlerDisposable(HandlerContext handlerContext, Runnable runnable) {
        this.handler = handlerContext;
        this.task = runnable;
    }

    @Override
    public final void dispose() {
        this.handler.f.removeCallbacks(this.task);
    }
}
