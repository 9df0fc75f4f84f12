/*
 * Base for supplying the fast scroller's bubble and handle views, with the owning scroller kept in
 * a public field that subclasses read. The bubble behavior is built on first request and reused by
 * later calls.
 */
package com.renneza.recyclerviewfastscroll.viewprovider;

import android.view.View;
import android.widget.TextView;

import com.renneza.recyclerviewfastscroll.FastScroller;

public abstract class ScrollerViewProvider {
    public ViewBehavior bubbleBehavior;
    public ViewBehavior handleBehavior;
    public FastScroller scroller;

    /**
     * In DefaultScrollerViewProvider the created behavior wraps bubbleView, so inflateBubbleView
     * must have run before the first call.
     */
    public final ViewBehavior getBubbleBehavior() {
        if (bubbleBehavior == null) {
            bubbleBehavior = createBubbleBehavior();
        }
        return bubbleBehavior;
    }

    public abstract int getBubbleOffset();

    public final ViewBehavior getHandleBehavior() {
        // No handle behavior is created; it stays null
        if (handleBehavior == null) {
            handleBehavior = null;
        }
        return handleBehavior;
    }

    public abstract DefaultBubbleBehavior createBubbleBehavior();

    public abstract TextView getBubbleTextView();

    public abstract View inflateBubbleView(FastScroller fastScroller);

    public abstract View createHandleView();
}
