/*
 * Static helpers that let callers handle display cutouts through plain Object references, with the
 * cast and type test kept inside these methods.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public abstract class DisplayCutoutUtil {
    public static DisplayCutout toDisplayCutout(Object obj) {
        return (DisplayCutout) obj;
    }

    /**
     * Returns the insets with the cutout consumed; consumeDisplayCutout exists only from API 28.
     */
    public static WindowInsets consumeDisplayCutout(WindowInsets windowInsets) {
        return windowInsets.consumeDisplayCutout();
    }

    public static boolean isDisplayCutout(Object obj) {
        return obj instanceof DisplayCutout;
    }
}
