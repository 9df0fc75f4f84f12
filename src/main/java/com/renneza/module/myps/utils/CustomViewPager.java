/*
 * Makes a view pager whose swiping can be switched off: while pagingEnabled is false, both touch
 * handlers return false without calling the pager, so drags neither get intercepted nor turn
 * pages.
 */
package com.renneza.module.myps.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Public, so callers may set it directly as well as through setPagingEnabled; when false,
     * pages change only through code.
     */
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxItems() {
        // Gives 0 while no adapter is attached.
        return getAdapter() != null ? getAdapter().getCount() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
