/*
 * Adapts an AndroidX Consumer of locations to the java.util.function Consumer interface by casting
 * each value to Location.
 */
package unnamed;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {
    public final androidx.core.util.Consumer consumer;

    public LocationConsumer(androidx.core.util.Consumer consumer) {
        this.consumer = consumer;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object location) {
        // A non-Location value throws ClassCastException; null passes through.
        this.consumer.accept((Location) location);
    }
}
