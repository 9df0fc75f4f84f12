/*
 * Critical section for a SynchronizationGuard that calls q0 on the uploader's event store for one
 * transport context, passing nextCallTime added to the value of g.a(). Unlike
 * UploadCriticalSection2 it passes no events. It returns null.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadRetryCriticalSection implements SynchronizationGuard.CriticalSection {
    public final long nextCallTime;
    public final Uploader uploader;
    public final TransportContext transportContext;

    public UploadRetryCriticalSection(Uploader uploader, TransportContext transportContext, long j) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.nextCallTime = j;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object e() {
        EventStore eventStore = this.uploader.c;
        TransportContext transportContext = this.transportContext;
        long j = this.nextCallTime;
        // Example: g.a() returning 5000 with nextCallTime 60000 passes 65000.
        eventStore.q0(this.uploader.g.a() + j, transportContext);
        return null;
    }
}
