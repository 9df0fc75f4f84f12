// Stand-in for MPAndroidChart's BarBuffer (not served): the rectangles (left, top, right, bottom) of a set's bars.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public final float[] buffer;
    protected int index = 0;
    protected float mBarWidth = 1f;
    protected boolean mInverted = false;

    /**
     * size: four floats per bar, or per stack segment for stacked sets.
     */
    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public int size() {
        return buffer.length;
    }

    protected void addBar(float left, float top, float right, float bottom) {
        if (index + 3 >= buffer.length) return;
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /**
     * Fills the buffer from the set's entries: one rectangle per bar, or one per segment of a
     * stacked bar, positive segments stacked upwards from 0 and negative ones downwards.
     */
    public void feed(IBarDataSet data) {
        java.util.Arrays.fill(buffer, 0f);
        index = 0;
        float half = mBarWidth / 2f;
        for (int i = 0; i < data.getEntryCount(); i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) continue;
            float x = e.getX();
            float left = x - half, right = x + half;
            float[] vals = e.getYVals();
            if (vals == null) {
                float y = e.getY();
                bar(left, y >= 0 ? y : 0, right, y <= 0 ? y : 0);
            } else {
                float posY = 0f, negY = 0f;
                for (float value : vals) {
                    float start, end;
                    if (value >= 0f) {
                        start = posY;
                        posY += value;
                        end = posY;
                    } else {
                        start = negY;
                        negY += value;
                        end = negY;
                    }
                    bar(left, Math.max(start, end), right, Math.min(start, end));
                }
            }
        }
        index = 0;
    }

    private void bar(float left, float top, float right, float bottom) {
        if (mInverted) addBar(left, bottom, right, top);
        else addBar(left, top, right, bottom);
    }
}
