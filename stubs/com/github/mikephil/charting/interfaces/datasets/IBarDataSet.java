// Stand-in for MPAndroidChart's IBarDataSet (not served): what a renderer reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();

    List<Integer> getColors();

    int getColor();

    int getColor(int index);

    int getBarShadowColor();

    int getBarBorderColor();

    boolean isStacked();

    int getStackSize();

    boolean isVisible();

    float getYMax();

    float getYMin();

    float getXMax();

    float getXMin();
}
