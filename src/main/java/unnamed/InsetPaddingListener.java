/*
 * Pads a view by its system-bar insets on top of fixed base paddings. Each insets dispatch
 * recomputes the padding from the bases, so it never accumulates.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetPaddingListener implements OnApplyWindowInsetsListener {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetPaddingListener(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // 7: system bars (status, navigation and caption bars)
        Insets d = windowInsetsCompat.getInsets(7);
        // A base top of 16 px with a 63 px status bar gives a top padding of 79. The insets object
        // is returned as received, not consumed.
        view.setPadding(this.left + d.left, this.top + d.top, this.right + d.right, this.bottom + d.bottom);
        return windowInsetsCompat;
    }
}
