package com.renneza.module.myps.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The height is capped at 70% of the display height. Unspecified specs, and specs whose size
 * exceeds the cap, are replaced by the AT_MOST cap.
 */
public class MaxRecyclerView70 extends RecyclerView {
    public MaxRecyclerView70(Context context) {
        super(context);
    }

    public MaxRecyclerView70(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
            int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getSize(heightMeasureSpec) > maxHeight) heightMeasureSpec = height;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
