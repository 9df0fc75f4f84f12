/*
 * Implements a Choreographer frame callback which, when a frame arrives, reads the handler
 * dispatcher constant, the default scheduler and the loaded main coroutine dispatcher from
 * kotlinx.coroutines.
 */
package unnamed;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class MainDispatcherFrameCallback implements android.view.Choreographer.FrameCallback {
    @Override
    public final void doFrame(long frameTimeNanos) {
        int dispatcherConstant = HandlerDispatcherKt.a;
        DefaultScheduler defaultScheduler = Dispatchers.a;
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        throw null;
    }
}
