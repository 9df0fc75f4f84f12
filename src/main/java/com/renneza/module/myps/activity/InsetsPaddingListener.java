/*
 * Pads a view by its base padding plus the system bar insets each time insets are applied.
 */
package com.renneza.module.myps.activity;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int paddingTop;
    public final int paddingLeft, paddingRight, paddingBottom;

    /**
     * The base padding is kept so that each pass starts from it; adding insets to the view's
     * current padding would make it grow on every dispatch.
     */
    public InsetsPaddingListener(final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
        // Status bars, navigation bars and caption bar
        final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Example: a base top padding of 16 and a 24 px status bar give a top padding of 40.
        v.setPadding(
                paddingLeft + systemBars.left,
                paddingTop + systemBars.top,
                paddingRight + systemBars.right,
                paddingBottom + systemBars.bottom
        );
        // Returned without being consumed, so dispatch can go on to child views.
        return insets;
    }
}
