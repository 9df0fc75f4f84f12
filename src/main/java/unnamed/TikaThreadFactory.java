/*
 * Thread factory that gives every thread the same name, "Tika Executor Thread", and returns the
 * threads unstarted.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

import org.apache.tika.concurrent.SimpleThreadPoolExecutor;

public final class TikaThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        int i = SimpleThreadPoolExecutor.d;
        return new Thread(runnable, "Tika Executor Thread");
    }
}
