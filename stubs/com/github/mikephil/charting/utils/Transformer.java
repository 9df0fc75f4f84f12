// Stand-in for MPAndroidChart's Transformer (not served): maps chart values to pixels of the content area.
package com.github.mikephil.charting.utils;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float xMin = 0f, xRange = 1f, yMin = 0f, yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Sets the value range that fills the content area; a range of 0 counts as 1.
     */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        xRange = deltaX == 0f ? 1f : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0f ? 1f : deltaY;
    }

    /**
     * Converts (x, y) value pairs in place to pixels; y grows upwards.
     */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler vph = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = vph.contentLeft() + (pts[i] - xMin) / xRange * vph.contentWidth();
            float fy = (pts[i + 1] - yMin) / yRange * vph.contentHeight();
            pts[i + 1] = vph.contentBottom() - fy;
        }
    }
}
