/*
 * Thread factory that wraps each runnable in a new thread with one fixed name and the daemon flag
 * given at construction. All threads it creates share that name.
 */
package unnamed;

import java.util.TimeZone;
import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedDaemonThreadFactory implements ThreadFactory {

    public final boolean daemon;
    public final String name;

    public NamedDaemonThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        TimeZone timeZone = Util.UTC;
        Thread thread = new Thread(runnable, this.name);
        thread.setDaemon(this.daemon);
        return thread;
    }
}
