package com.renneza.recyclerviewfastscroll;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the scroller's handle with the list and tells the listeners the relative position (0 top,
 * 1 bottom) after each scroll.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public final FastScroller scroller;
    public final List<ScrollerListener> listeners = new ArrayList<>();

    public RecyclerViewScrollListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // While the user drags the handle, the handle already sits where the finger is
        if (scroller.manuallyChangingPosition) return;
        float position = scroller.getScrollProgress(recyclerView);
        scroller.setScrollerPosition(position);
        for (ScrollerListener listener : listeners) {
            listener.onScroll(position);
        }
    }

    public interface ScrollerListener {
        void onScroll(float relativePos);
    }
}
