/*
 * Adapts a Runnable to Callable: call runs the Runnable and returns null.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableCallable implements Callable {
    public final int selector;
    public final Runnable runnable;

    public RunnableCallable(Runnable runnable, int n) {
        this.selector = n;
        this.runnable = runnable;
    }

    @Override
    public Object call() {
        switch (this.selector) {
            // This branch is empty and falls through into case 0, so every selector value reaches
            // the same run call.
            default: {
            }
            case 0: {
                this.runnable.run();
                return null;
            }
        }
    }
}
