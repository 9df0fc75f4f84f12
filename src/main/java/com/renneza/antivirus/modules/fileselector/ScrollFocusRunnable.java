package com.renneza.antivirus.modules.fileselector;

import android.widget.HorizontalScrollView;

/**
 * Scrolls a HorizontalScrollView to its end (types 0 and 1) or focuses the file selector's search field.
 */
public final class ScrollFocusRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ScrollFocusRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every type other than 0 or 1 casts target to FileSelector. The type must match the
        // target's class, or run throws ClassCastException.
        if (type != 0 && type != 1) {
            ((FileSelector) target).searchField.requestFocus();
        } else {
            ((HorizontalScrollView) target).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }
    }
}
