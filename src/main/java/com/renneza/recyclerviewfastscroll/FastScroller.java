/*
 * Keeps a handle in step with a RecyclerView in both directions. On list scrolls, the shared
 * RecyclerViewScrollListener asks getScrollProgress for a 0 to 1 value and places the handle with
 * setScrollerPosition. On touches, onTouchEvent turns the finger's position into the same 0 to 1
 * value, moves the handle and scrolls the list to the matching item. The manuallyChangingPosition
 * flag is set for the length of a drag, so the list's own scroll events do not pull the handle
 * away from the finger.
 */
package com.renneza.recyclerviewfastscroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.recyclerviewfastscroll.viewprovider.DefaultScrollerViewProvider;
import com.renneza.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;

/**
 * A scroll bar with a handle for a RecyclerView: the handle follows the list, and dragging it
 * scrolls the list. Its orientation (vertical unless set in the layout) is the scroll axis.
 */
public class FastScroller extends LinearLayout {
    /**
     * setRecyclerView registers this one instance with the list, and touch drags also report to
     * its listeners list.
     */
    public final RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener(this);
    public final ScrollerViewProvider viewProvider;
    public final View bubble;
    public final View handle;
    public RecyclerView recyclerView;
    public boolean manuallyChangingPosition;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        // Vertical unless the layout says otherwise
        setOrientation(attrs == null ? VERTICAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", VERTICAL));
        viewProvider = new DefaultScrollerViewProvider();
        viewProvider.scroller = this;
        bubble = viewProvider.inflateBubbleView(this);
        handle = viewProvider.createHandleView();
        // The bubble shows a section title; the lists here give none, so it stays hidden
        bubble.setVisibility(INVISIBLE);
        addView(bubble);
        addView(handle);
    }

    public boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaching from the previous list stops it from still moving this handle; the new list
        // must not be null.
        if (this.recyclerView != null) this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * How far the list is scrolled along the scroller's axis, from 0 to 1.
     */
    public float getScrollProgress(RecyclerView list) {
        int offset, range;
        if (isVertical()) {
            offset = list.computeVerticalScrollOffset();
            // The range is the scrollable distance. For example, range 3000 minus extent 1000
            // gives 2000, so offset 500 yields 0.25.
            range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
        } else {
            offset = list.computeHorizontalScrollOffset();
            range = list.computeHorizontalScrollRange() - list.computeHorizontalScrollExtent();
        }
        // A list that fits entirely yields 0 or less, which returns 0 instead of dividing by zero.
        if (range <= 0) return 0;
        return Math.max(0f, Math.min(1f, offset / (float) range));
    }

    public void setScrollerPosition(float relativePos) {
        if (isVertical()) {
            // The handle travels the height minus its own height, so at 1 its bottom meets the
            // bottom edge. For example, 0.25 with 1000 and 100 gives y 225.
            handle.setY(relativePos * (getHeight() - handle.getHeight()));
        } else {
            handle.setX(relativePos * (getWidth() - handle.getWidth()));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            manuallyChangingPosition = true;
            // This centres the handle on the finger. For example, y 550 with height 1000 and
            // handle 100 gives (550 - 50) / 900, about 0.56, which is then clamped to 0 to 1.
            float relativePos = isVertical()
                    ? (event.getY() - handle.getHeight() / 2f) / (getHeight() - handle.getHeight())
                    : (event.getX() - handle.getWidth() / 2f) / (getWidth() - handle.getWidth());
            relativePos = Math.max(0f, Math.min(1f, relativePos));
            setScrollerPosition(relativePos);
            int count = recyclerView.getAdapter().getItemCount();
            // With 101 items, 0.5 maps to index 50. An empty adapter scrolls nowhere.
            if (count > 0) recyclerView.scrollToPosition(Math.round(relativePos * (count - 1)));
            // Listeners are told here because onScrolled skips them while the drag flag is set.
            for (RecyclerViewScrollListener.ScrollerListener listener : scrollListener.listeners) {
                listener.onScroll(relativePos);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the flag lets later list scrolls move the handle again.
            manuallyChangingPosition = false;
            return true;
        }
        return super.onTouchEvent(event);
    }
}
