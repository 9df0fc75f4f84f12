/*
 * Choreographer frame callback that runs the wrapped Runnable on the frame, ignoring the frame
 * time.
 */
package unnamed;

import android.view.Choreographer;

public final class FrameCallbackRunnable implements Choreographer.FrameCallback {
    public final int mode;
    public final Runnable runnable;

    public FrameCallbackRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.runnable = runnable;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        Runnable runnable = this.runnable;
        switch (this.mode) {
            case 0:
                ((androidx.dynamicanimation.animation.a) runnable).run();
                return;
            default:
                runnable.run();
                return;
        }
    }
}
