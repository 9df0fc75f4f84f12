// Stand-in for MPAndroidChart's BarEntry (not served): one bar at x, plain or stacked.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x;
    private final float y;
    private final float[] mYVals;

    /**
     * A stacked bar; its value is the sum of the stack.
     */
    public BarEntry(float x, float[] vals) {
        this.x = x;
        this.mYVals = vals;
        float sum = 0f;
        if (vals != null) for (float v : vals) sum += v;
        this.y = sum;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float[] getYVals() {
        return mYVals;
    }

    /**
     * Top of the bar above zero (sum of the positive values of a stack).
     */
    public float getPositiveSum() {
        if (mYVals == null) return Math.max(y, 0f);
        float sum = 0f;
        for (float v : mYVals) if (v > 0f) sum += v;
        return sum;
    }

    /**
     * Bottom of the bar below zero (sum of the negative values of a stack, 0 or less).
     */
    public float getNegativeSum() {
        if (mYVals == null) return Math.min(y, 0f);
        float sum = 0f;
        for (float v : mYVals) if (v < 0f) sum += v;
        return sum;
    }
}
