// Stand-in for MPAndroidChart's BarData (not served): the sets of bars that a chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> mDataSets;
    private final float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /**
     * The set with the most entries, or null without sets.
     */
    public IBarDataSet getMaxEntryCountSet() {
        IBarDataSet max = null;
        for (IBarDataSet set : mDataSets) {
            if (max == null || set.getEntryCount() > max.getEntryCount()) max = set;
        }
        return max;
    }

    /**
     * This and the three bounds below give 0 when no set has entries. MPAndroidChart's ChartData
     * instead keeps its starting values there, -Float.MAX_VALUE for maxima and Float.MAX_VALUE for
     * minima.
     */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : mDataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (IBarDataSet set : mDataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : mDataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getXMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (IBarDataSet set : mDataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getXMin());
        return min == Float.MAX_VALUE ? 0f : min;
    }
}
