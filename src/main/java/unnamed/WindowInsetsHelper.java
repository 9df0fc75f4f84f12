/*
 * Provides static one-line wrappers around android.view.WindowInsets and WindowInsets.Builder
 * calls, each returning the platform result unchanged. None of them checks the SDK level, and
 * these platform methods exist from API 29 on, so callers must only use them on such devices.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper
{
    public static Insets getTappableInsets(final WindowInsets windowInsets) {
        return windowInsets.getTappableElementInsets();
    }

    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder createBuilderFrom(final WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    /**
     * The arguments are passed straight through in the platform's left, top, right, bottom order,
     * and the result is a new insets object rather than a change to the argument.
     */
    public static WindowInsets insetBy(final WindowInsets windowInsets, final int n, final int n2, final int n3, final int n4) {
        return windowInsets.inset(n, n2, n3, n4);
    }

    /**
     * Mandatory gesture insets are the regions the system always keeps for its gestures, unlike
     * the wider system gesture insets returned by the method below.
     */
    public static Insets getMandatoryGestureInsets(final WindowInsets windowInsets) {
        return windowInsets.getMandatorySystemGestureInsets();
    }

    public static Insets getSystemGestureInsets(final WindowInsets windowInsets) {
        return windowInsets.getSystemGestureInsets();
    }
}
