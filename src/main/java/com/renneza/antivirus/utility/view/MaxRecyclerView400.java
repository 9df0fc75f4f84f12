/*
 * A RecyclerView whose height is limited by maxHeight. That field starts at 400 and is set during
 * construction to 70% of the default display's height in pixels. onMeasure replaces the height
 * spec with an AT_MOST spec of that size when the incoming spec compares larger.
 */
package com.renneza.antivirus.utility.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class MaxRecyclerView400 extends RecyclerView {
    /**
     * The starting 400 is overwritten by updateMaxHeight in both constructors, and the value is
     * used as a pixel size.
     */
    public int maxHeight = 400;
    public final Context context;

    public MaxRecyclerView400(Context context) {
        super(context);
        this.context = context;

        updateMaxHeight();
    }

    public MaxRecyclerView400(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        updateMaxHeight();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        try {
            int heightMeasureSpec = heightSpec;
            int maxHeightDp = maxHeight;
            int customHeightSpec = MeasureSpec.makeMeasureSpec(maxHeightDp, MeasureSpec.AT_MOST);
            // This compares raw spec ints, and the mode sits in the top bits, so UNSPECIFIED <
            // AT_MOST < EXACTLY comes first. With a cap of 1400, EXACTLY 300 is replaced by
            // AT_MOST 1400, AT_MOST 2000 is replaced, and UNSPECIFIED is never replaced.
            if (heightSpec > customHeightSpec)
                heightMeasureSpec = customHeightSpec;

            super.onMeasure(widthSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException ignored) {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public final void updateMaxHeight() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a display 2000 pixels tall gives a maxHeight of 1400.
        maxHeight = (int) (size.y * 0.7);
    }
}
