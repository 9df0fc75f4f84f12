/*
 * A RecyclerView whose height is capped at half the default display's height, read once at
 * construction; onMeasure swaps in an AT_MOST cap whenever the parent's height spec is unbounded
 * or larger than the cap.
 */
package com.renneza.module.myps.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class MaxRecyclerView50 extends RecyclerView {
    public final Context context;
    /**
     * The 200 is replaced by the display-based value before any measuring, since both constructors
     * call updateMaxHeight.
     */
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
        // On a display 2000 px tall the cap is 1000, so an EXACTLY 1600 spec and an UNSPECIFIED
        // one both become AT_MOST 1000, while AT_MOST 800 is kept.
        maxHeight = (int) (point.y * 0.5);
    }

    /**
     * Unspecified specs, and specs whose size exceeds the cap, are replaced by the AT_MOST cap. On
     * an exception, super.onMeasure runs again with the current spec.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getSize(heightMeasureSpec) > maxHeight) heightMeasureSpec = height;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
