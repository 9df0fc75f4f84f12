/*
 * CriticalSection that, when executed, passes the TransportContext and the next attempt number to
 * the uploader's d field and then returns null.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {
    public final Uploader uploader;
    public final TransportContext transportContext;
    public final int attemptNumber;

    public UploadCriticalSection(final Uploader uploader, final TransportContext transportContext, final int attemptNumber) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.attemptNumber = attemptNumber;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Passes attemptNumber + 1, so attempt 2 is recorded as 3; at Integer.MAX_VALUE the sum
        // wraps to Integer.MIN_VALUE.
        this.uploader.d.a(this.transportContext, this.attemptNumber + 1);
        return null;
    }
}
