/*
 * Critical section for a SynchronizationGuard. It first passes the given events to J0 on the
 * uploader's event store, then calls q0 on the store with the transport context and a time built
 * from nextCallTime. The two calls always run in that order. It returns null because the section
 * has no result.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection2 implements SynchronizationGuard.CriticalSection {
    public final Uploader uploader;
    public final Iterable events;
    public final long nextCallTime;
    public final TransportContext transportContext;

    public UploadCriticalSection2(Uploader uploader, Iterable iterable, TransportContext transportContext, long j) {
        this.uploader = uploader;
        this.events = iterable;
        this.transportContext = transportContext;
        this.nextCallTime = j;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object e() {
        Uploader uploader = this.uploader;
        EventStore eventStore = uploader.c;
        eventStore.J0(this.events);
        // The value passed on is nextCallTime added to the value of g.a(), e.g. 1000 plus 30000
        // gives 31000.
        eventStore.q0(uploader.g.a() + this.nextCallTime, this.transportContext);
        return null;
    }
}
