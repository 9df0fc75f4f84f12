package com.renneza.module.myps.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Any height spec numerically above AT_MOST with size 0 is replaced by that spec, which limits
 * height to zero.
 */
public class MaxRecyclerView70 extends RecyclerView {
    protected MaxRecyclerView70() {
        super(null);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
            if (heightMeasureSpec > height) heightMeasureSpec = height;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
