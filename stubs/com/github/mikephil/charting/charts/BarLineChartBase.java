// Stand-in for MPAndroidChart's BarLineChartBase (not served): a View with axes that draws its data through a renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Axis lines, labels, legend and description are not drawn by this stand-in; only the data is.
 */
public abstract class BarLineChartBase extends View {
    protected BarData mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected BarChartRenderer mRenderer;
    protected boolean mTouchEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected final Paint mGridBackgroundPaint = new Paint();

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setData(BarData data) {
        mData = data;
        if (mRenderer != null) mRenderer.initBuffers();
    }

    public BarData getData() {
        return mData;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /**
     * Always false here for either axis, unlike MPAndroidChart, which returns the inverted flag of
     * the given axis.
     */
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    /**
     * x runs over the x axis range (fixed, or the data's range widened by half a bar); y from
     * the lowest value (at most 0) to the highest plus 10 %.
     */
    protected void prepareValuePx() {
        float half = mData.getBarWidth() / 2f;
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin() - half;
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax() + half;
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            float yMin = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, mData.getYMin());
            float yMax = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : mData.getYMax() * 1.1f;
            if (yMax <= yMin) yMax = yMin + 1f;
            getTransformer(axis.getAxisDependency()).prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewPortHandler.restrainViewPort(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mData == null || mRenderer == null) return;
        prepareValuePx();
        mRenderer.drawData(canvas);
    }
}
