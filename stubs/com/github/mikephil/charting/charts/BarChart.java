// Stand-in for MPAndroidChart's BarChart (not served): a View that draws its BarData as plain (stacked) bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase implements BarDataProvider {
    public BarChart(Context context) {
        super(context);
        mRenderer = new BarChartRenderer(this, null, mViewPortHandler);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, null, mViewPortHandler);
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    /**
     * Bar shadows are not drawn by this stand-in.
     */
    @Override
    public boolean isDrawBarShadowEnabled() {
        return false;
    }
}
