/*
 * When invoked, it ignores its argument, removes the stored delayed-resume runnable from the
 * handler context's Handler and returns Unit, so a resume that is still queued is dropped.
 */
package unnamed;

public final class RemoveCallbackOnCancel implements kotlin.jvm.functions.Function1 {
    public final kotlinx.coroutines.android.HandlerContext handlerContext;
    public final kotlinx.coroutines.android.HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1 runnable;

    public RemoveCallbackOnCancel(kotlinx.coroutines.android.HandlerContext handlerContext, kotlinx.coroutines.android.HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1 runnable) {
        this.handlerContext = handlerContext;
        this.runnable = runnable;
    }

    @Override
    public final Object invoke(Object obj) {
        this.handlerContext.handler.removeCallbacks(this.runnable);
        return kotlin.Unit.INSTANCE;
    }
}
