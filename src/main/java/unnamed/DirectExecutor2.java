/*
 * Executor that either hands commands to the executor reached through ArchTaskExecutor.a().a.b
 * (mode 0) or runs them inline on the calling thread (any other mode).
 */
package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class DirectExecutor2 implements Executor {
    public final int mode;

    public DirectExecutor2(final int mode) {
        this.mode = mode;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(final Runnable command) {
        switch (this.mode) {
            case 0:
                ArchTaskExecutor.a().a.b.execute(command);
                return;
            default:
                command.run();
        }
    }
}
