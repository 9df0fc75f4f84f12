/*
 * Runs one upload pass for a TransportContext. It first runs an IndexedTask on the uploader's
 * event store inside the synchronization guard. If the device has a connected active network it
 * then calls the uploader's a directly; otherwise it runs an UploaderTask in the guard. A
 * SynchronizationException from the try body reschedules the work with attempt + 1, and onComplete
 * runs in every case.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class UploadRunnable implements Runnable {
    public final Uploader uploader;
    public final TransportContext transportContext;
    public final int attempt;
    public final Runnable onComplete;

    public UploadRunnable(Uploader uploader, TransportContext transportContext, int attempt, Runnable onComplete) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.attempt = attempt;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        TransportContext transportContext = this.transportContext;
        int attempt = this.attempt;
        Runnable onComplete = this.onComplete;
        Uploader uploader = this.uploader;
        SynchronizationGuard guard = uploader.f;
        
        try {
            EventStore store = uploader.c;
            // A null store throws NullPointerException here; it is not caught, though onComplete
            // still runs.
            Objects.requireNonNull(store);
            guard.runCriticalSection(new IndexedTask(19, store));
            
            Context context = uploader.a;
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which counts as not
            // connected.
            boolean connected = networkInfo != null && networkInfo.isConnected();
            
            if (connected) {
                uploader.a(transportContext, attempt);
            } else {
                guard.runCriticalSection(new UploaderTask(uploader, transportContext, attempt));
            }
        } catch (SynchronizationException error) {
            WorkScheduler scheduler = uploader.d;
            // For example, a failed attempt 2 is rescheduled as attempt 3.
            int nextAttempt = attempt + 1;
            scheduler.schedule(transportContext, nextAttempt);
        } finally {
            // Runs after success, after rescheduling, and when any other exception escapes.
            onComplete.run();
        }
    }
}
