/*
 * Variants 0 and 1 consume the long click by returning true, while any other variant returns false
 * and leaves it unhandled; the view is never used.
 */
package unnamed;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int variant;

    public LongClickHandler(int variant) {
        this.variant = variant;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (variant) {
            case 0 :
                return true;

            case 1:
                return true;

            default:
                return false;
        }
    }
}
