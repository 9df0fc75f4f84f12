/*
 * An MPAndroidChart bar renderer that paints a background slot for each x index, then draws each
 * bar as a path. drawData converts, for every index up to the largest data set's entry count, a
 * bar-wide slot from 0 to the chart's y maximum into pixels and fills it with the shadow paint. It
 * then lets super.drawData call drawDataSet for each data set, which feeds its bar buffer,
 * converts the buffer to pixels and traces each visible bar.
 */
package com.renneza.antivirus.utility.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedBarChartRenderer extends BarChartRenderer {

    /**
     * Because the constructor is protected, only subclasses or code in the same package can create
     * this renderer.
     */
    protected RoundedBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawData(Canvas c) {
        BarDataProvider dataProvider = this.mChart;
        BarData barData = dataProvider.getBarData();

        // Slot i is centered on x = i, so the slots line up with bars whose entries sit at
        // consecutive integer x values. For example, a bar width of 0.8 and i = 2 give a slot from
        // x 1.6 to 2.4.
        int datasetCount = barData.getMaxEntryCountSet().getEntryCount();
        float barWidth = barData.getBarWidth();

        for (int i = 0; i < datasetCount; i++) {
            float[] rect = {
                    i - barWidth / 2f, // Left
                    0, // Top
                    i + barWidth / 2f, // Right
                    barData.getYMax() // Bottom
            };

            ((BarLineChartBase) dataProvider).getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(rect);

            // rect was converted in place as two points, (left, 0) and (right, yMax), on the left
            // axis, so its four values are now pixel coordinates.
            RectF rectf = new RectF(rect[0], rect[1], rect[2], rect[3]);
            Path path = new Path();
            path.addRoundRect(rectf, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CW);
            // The shadow paint still holds the color drawDataSet last gave it, which comes from an
            // earlier pass, because this loop runs before super.drawData.
            c.drawPath(path, this.mShadowPaint);
        }

        // The superclass loops over the visible data sets and calls the drawDataSet override below
        // for each one.
        super.drawData(c);
    }

    @Override
    public void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = ((BarLineChartBase) mChart).getTransformer(dataSet.getAxisDependency());
        int shadowColor = dataSet.getBarShadowColor();
        // The shadow paint's color is updated per data set here, and drawData uses it on the next
        // pass.
        this.mShadowPaint.setColor(shadowColor);
        this.mShadowPaint.setStrokeWidth(Utils.convertDpToPixel(0f));
        int barBorderColor = dataSet.getBarBorderColor();
        this.mBarBorderPaint.setColor(barBorderColor);

        boolean drawShadows = this.mChart.isDrawBarShadowEnabled();
        if (drawShadows) {
            this.mBarBorderPaint.setColor(dataSet.getBarBorderColor());
            float barWidth = this.mChart.getBarData().getBarWidth();
            if (0.0 < Math.min(Math.ceil((int) (double) (dataSet.getEntryCount() * 1.0F)), dataSet.getEntryCount())) {
                // Shadows are not drawn separately by this renderer
                BarEntry entry = dataSet.getEntryForIndex(0);
            }
        }

        // Each data set has its own buffer, selected by the index the superclass passes in.
        BarBuffer buffer = this.mBarBuffers[index];
        ((BarLineChartBase) mChart).isInverted(dataSet.getAxisDependency());
        buffer.setInverted(false);
        buffer.setBarWidth(this.mChart.getBarData().getBarWidth());
        // feed writes four floats per entry (left, top, right, bottom) in value space, and the
        // next line converts them to pixels in place.
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);
        // With a single color, the paint is set once. Otherwise it is set for each bar inside the
        // loop.
        boolean isSingleColor = dataSet.getColors().size() == 1;
        if (isSingleColor) {
            this.mRenderPaint.setColor(dataSet.getColor());
        }

        // Each bar takes four floats, so k steps by 4, and idx = k + 2 points at the bar's right
        // edge.
        for (int k = 0; k < buffer.buffer.length; k += 4) {
            int idx = k + 2;
            // A bar whose right edge is left of the viewport is skipped, and the loop stops at the
            // first bar whose left edge is past the right side, which relies on bars being ordered
            // by x.
            if (this.mViewPortHandler.isInBoundsLeft(buffer.buffer[idx])) {
                if (!this.mViewPortHandler.isInBoundsRight(buffer.buffer[k])) break;
                if (!isSingleColor) {
                    // k / 4 is the entry index, and the data set's getColor(int) wraps it by the
                    // number of colors.
                    this.mRenderPaint.setColor(dataSet.getColor(k / 4));
                }

                RectF rect = new RectF(buffer.buffer[k], buffer.buffer[k + 1], buffer.buffer[idx], buffer.buffer[k + 3]);
                float top = rect.top;
                float right = rect.right;
                float left = rect.left;
                float bottom = rect.bottom;

                // Create path
                Path path = new Path();
                float rectWidth = right - left;
                float rectHeight = bottom - top;
                float radiusX = (0.0f > rectWidth / 2.0f) ? rectWidth / 2.0f : 0.0f;
                float radiusY = (0.0f > rectHeight / 2.0f) ? rectHeight / 2.0f : 0.0f;
                float straightW = rectWidth - radiusX * 2.0f;
                float straightH = rectHeight - radiusY * 2.0f;

                // The path starts at the right edge and runs across the top, down the left side,
                // along the bottom and up the right side. Only the two top corners use curves.
                // With radii 0 and a bar from (10, 20) to (50, 120), the path visits (50,20),
                // (10,20), (10,120) and (50,120), then closes.
                path.moveTo(right, top + radiusY);
                path.rQuadTo(0.0f, -radiusY, -radiusX, -radiusY);
                path.rLineTo(-straightW, 0.0f);
                path.rQuadTo(-radiusX, 0.0f, -radiusX, radiusY);
                path.rLineTo(0.0f, straightH);
                path.rLineTo(0.0f, radiusY);
                path.rLineTo(radiusX, 0.0f);
                path.rLineTo(straightW, 0.0f);
                path.rLineTo(radiusX, 0.0f);
                path.rLineTo(0.0f, -radiusY);
                path.rLineTo(0.0f, -straightH);
                path.close();

                // Every visible bar is drawn with the render paint, which holds either the single
                // set color or this bar's color.
                c.drawPath(path, this.mRenderPaint);
            }
        }
    }

}
