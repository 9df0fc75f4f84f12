/*
 * CriticalSection that runs one of two calls on the uploader's c field for a TransportContext,
 * chosen by mode, and returns that call's result, so the call can be executed under a
 * SynchronizationGuard.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class TransportCriticalSection implements SynchronizationGuard.CriticalSection {
    public final int mode;
    public final Uploader uploader;
    public final TransportContext context;

    public TransportCriticalSection(final Uploader uploader, final TransportContext transportContext, final int mode) {
        this.mode = mode;
        this.uploader = uploader;
        this.context = transportContext;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Mode 0 calls F0; every other mode calls G.
        switch (this.mode) {
            case 0:
                return this.uploader.c.F0(this.context);
            default:
                return this.uploader.c.G(this.context);
        }
    }
}
