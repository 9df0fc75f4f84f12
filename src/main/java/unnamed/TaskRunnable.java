/*
 * Small background tasks keyed by mode. Mode 0 passes a new ProcessDestroyer over every value of
 * AbstractExternalProcessParser.d, 2 calls Downloader.b(), 3 does nothing and 4 clears the current
 * toast reference under its lock.
 */
package unnamed;

import com.drweb.downloader.Downloader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.renneza.module.myps.utils.ToastUtility;

import org.apache.tika.parser.AbstractExternalProcessParser;

public final class TaskRunnable implements Runnable {
    public final int mode;

    public TaskRunnable(int mode) {
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                AbstractExternalProcessParser.d.forEachValue(1L, new ProcessDestroyer());
                return;
            case 1:
                int i = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            case 2:
                Downloader.b();
                return;
            case 3:
                return;
            case 4:
                synchronized (ToastUtility.lock) {
                    ToastUtility.currentToast = null;
                }
                return;
        }
        // Reached only for modes outside 0 to 4, since each of those returns first; these modes
        // cancel the toast instead.
        ToastUtility.cancelToast();
    }
}
