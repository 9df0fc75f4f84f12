/*
 * Builds the default fast-scroller visuals: a bubble inflated from a layout that also serves as
 * the label TextView, and a handle view whose drawable insets and size follow the scroller's
 * orientation. inflateBubbleView and createHandleView store the views in fields that
 * getBubbleOffset, getBubbleTextView and createBubbleBehavior read later, so those two must run
 * first.
 */
package com.renneza.recyclerviewfastscroll.viewprovider;

import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renneza.recyclerviewfastscroll.FastScroller;
import com.renneza.recyclerviewfastscroll.R;

import np.NPFog;

public class DefaultScrollerViewProvider extends ScrollerViewProvider {
    public View bubbleView;
    public View handleView;

    @Override
    public final int getBubbleOffset() {
        // Places the bubble so its far edge lines up with the handle's midpoint along the scroll
        // axis: half the handle extent minus the whole bubble extent, truncated toward zero; e.g.
        // a 41px handle and 100px bubble give 20.5 - 100 = -79.5, returned as -79.
        float minimumHandleExtent;
        float bubbleExtent;
        if (scroller.isVertical()) {
            minimumHandleExtent = handleView.getHeight() / 2f;
            bubbleExtent = (float) bubbleView.getHeight();
        } else {
            minimumHandleExtent = handleView.getWidth() / 2f;
            bubbleExtent = (float) bubbleView.getWidth();
        }

        return (int) (minimumHandleExtent - bubbleExtent);
    }

    @Override
    public final DefaultBubbleBehavior createBubbleBehavior() {
        // Pivot ratios of 1.0 put the scale pivot at the bubble's bottom-right corner, measured
        // size permitting.
        return new DefaultBubbleBehavior(
                new VisibilityAnimationManager(bubbleView, 1.0F, 1.0F)
        );
    }

    @Override
    public final TextView getBubbleTextView() {
        // The cast holds only when the inflated layout's root is a TextView.
        return (TextView) bubbleView;
    }

    @Override
    public final View inflateBubbleView(FastScroller fastScroller) {
        // The layout id comes from NPFog.d, which XORs the literal with a fixed table; the
        // scroller supplies layout params but the view is not attached (attachToRoot false).
        return bubbleView = LayoutInflater.from(scroller.getContext())
                .inflate(NPFog.d(2102609304), fastScroller, false);
    }

    @Override
    public final View createHandleView() {
        handleView = new View(scroller.getContext());
        int leftPadding;
        int topPadding = 0;
        if (scroller.isVertical()) {
            leftPadding = 0;
        } else {
            leftPadding = scroller.getContext().getResources().getDimensionPixelSize(R.dimen.fastscroller_scrollbar_padding);
        }
        if (scroller.isVertical()) {
            topPadding = scroller.getContext().getResources().getDimensionPixelSize(R.dimen.fastscroller_scrollbar_padding);
        }
        // InsetDrawable takes left, top, right, bottom, so a vertical scroller gets the padding on
        // its left and right edges and a horizontal one on its top and bottom, always across the
        // scroll axis.
        InsetDrawable handleDrawable = new InsetDrawable(
                ContextCompat.getDrawable(scroller.getContext(), R.drawable.fastscroller_handle),
                topPadding,
                leftPadding,
                topPadding,
                leftPadding
        );
        handleView.setBackground(handleDrawable);
        // Width and height swap with orientation: a vertical handle is handle_width wide and
        // handle_height tall, a horizontal one the reverse.
        int handleWidth = scroller.getContext()
                .getResources()
                .getDimensionPixelSize(scroller.isVertical()
                        ? R.dimen.fastscroller_handle_width
                        : R.dimen.fastscroller_handle_height
                );
        int handleHeight = scroller.getContext()
                .getResources()
                .getDimensionPixelSize(!scroller.isVertical()
                        ? R.dimen.fastscroller_handle_width
                        : R.dimen.fastscroller_handle_height
                );
        ViewGroup.LayoutParams handleLayoutParams = new ViewGroup.LayoutParams(
                handleWidth,
                handleHeight
        );
        handleView.setLayoutParams(handleLayoutParams);
        return handleView;
    }
}
