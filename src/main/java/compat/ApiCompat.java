package compat;

import android.graphics.Rect;
import android.view.WindowMetrics;

/**
 * Calls into platform APIs newer than the app's minimum, kept out of the callers' classes.
 */
public final class ApiCompat {

    /**
     * API 30 and later: the window's bounds, including the system bars.
     */
    public static Rect getBounds(WindowMetrics metrics) {
        return metrics.getBounds();
    }
}
