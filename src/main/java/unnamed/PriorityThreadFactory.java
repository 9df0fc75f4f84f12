/*
 * Creates every thread with the same fixed name and with priority 10, which equals
 * Thread.MAX_PRIORITY. The daemon flag is inherited from the thread that calls newThread.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    public final String threadName;

    public PriorityThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, threadName);
        thread.setPriority(10);
        return thread;
    }
}
