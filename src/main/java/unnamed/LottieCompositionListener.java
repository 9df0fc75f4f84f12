/*
 * Finishes one pending Lottie composition load for cacheKey. It removes that key from the
 * factory's static map a, sets the shared done flag, and calls j(true) once the map has no entries
 * left. Mode 0 expects a LottieComposition and any other mode a Throwable, and both paths do the
 * same work, so success and failure clear the entry alike.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LottieCompositionListener implements LottieListener {
    public final int mode;
    public final String cacheKey;
    public final AtomicBoolean done;

    public LottieCompositionListener(String cacheKey, AtomicBoolean done, int mode) {
        this.mode = mode;
        this.cacheKey = cacheKey;
        this.done = done;
    }

    @Override
    public final void onResult(Object result) {
        HashMap hashMap;
        int mode = this.mode;
        AtomicBoolean done = this.done;
        String cacheKey = this.cacheKey;
        // A result of the wrong type for the mode fails its cast with ClassCastException before
        // the map is touched.
        switch (mode) {
            case 0:
                {
                    LottieComposition composition = (LottieComposition) result;
                    hashMap = LottieCompositionFactory.a;
                    hashMap.remove(cacheKey);
                    done.set(true);
                    if (hashMap.size() == 0) {
                        LottieCompositionFactory.j(true);
                    }
                    return;
                }
            default:
                {
                    Throwable throwable = (Throwable) result;
                    hashMap = LottieCompositionFactory.a;
                    hashMap.remove(cacheKey);
                    done.set(true);
                    if (hashMap.size() == 0) {
                        LottieCompositionFactory.j(true);
                    }
                    return;
                }
        }
    }
}
