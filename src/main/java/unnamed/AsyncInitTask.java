/*
 * Runnable whose mode picks one of four start-up jobs for a Context: two AppCompatDelegate calls,
 * or a ProfileInstaller step. Mode 2 moves that step to a fresh background thread by resubmitting
 * itself as mode 3.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncInitTask implements Runnable {

    public final int mode;
    public final Context context;

    public AsyncInitTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AppCompatDelegate.a(context);
                return;
            }
            case 1: {
                AppCompatDelegate.syncRequestedAndStoredLocales(context);
                return;
            }
            case 2: {
                final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                final TimeUnit keepAliveTime = TimeUnit.MILLISECONDS;
                // Core size 0, max 1 and zero keep-alive, so the pool creates one thread for this
                // task and lets it end once idle; the executor itself is not kept.
                new ThreadPoolExecutor(0, 1,0L, keepAliveTime, workQueue)
                        .execute(new AsyncInitTask(context, 3));
                return;
            }
            default: {
                // Modes 3 and above land here; DirectExecutor2(1) runs its commands inline on this
                // thread.
                ProfileInstaller.b(context,
                        new DirectExecutor2(1),
                        ProfileInstaller.a_2, false);
                return;
            }
        }
    }
}
