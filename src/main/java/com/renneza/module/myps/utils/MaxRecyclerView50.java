package com.renneza.module.myps.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The height is capped at 50% of the default display height. Both constructors replace the initial
 * 200 with that value.
 */
public class MaxRecyclerView50 extends RecyclerView {
    public final Context context;
    public int maxHeight = 200;

    public MaxRecyclerView50(Context context) {
        super(context);
        this.context = context;

        updateMaxHeight();
    }

    public MaxRecyclerView50(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        updateMaxHeight();
    }

    public final void updateMaxHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // For example, a display 2000 px tall gives a maxHeight of 1000.
        maxHeight = (int) (point.y * 0.5);
    }

    /**
     * Specs are compared as packed ints, and any spec larger than the AT_MOST cap is replaced. On
     * an exception, super.onMeasure runs again with the current spec.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            if (heightMeasureSpec > height) heightMeasureSpec = height;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
