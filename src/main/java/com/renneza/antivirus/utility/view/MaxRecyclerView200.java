/*
 * A RecyclerView whose height is capped at 200 pixels by rewriting the height MeasureSpec before
 * RecyclerView measures.
 */
package com.renneza.antivirus.utility.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxRecyclerView200 extends RecyclerView {

    protected MaxRecyclerView200() {
        super(null);
    }

    public MaxRecyclerView200(Context context) {
        super(context);
    }

    public MaxRecyclerView200(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        try {
            int actualHeight = heightSpec;
            // Unspecified specs, and specs whose size exceeds 200, are replaced by the AT_MOST cap.
            int customHeightSpec = MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST);
            // Example: UNSPECIFIED, or EXACTLY 500, becomes AT_MOST 200 and the list can shrink to
            // fit its content; EXACTLY 150 or AT_MOST 180 is kept as given.
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getSize(heightSpec) > 200) actualHeight = customHeightSpec;
            super.onMeasure(widthSpec, actualHeight);
        } catch (IndexOutOfBoundsException ignored) {
            // If measuring with the capped spec throws IndexOutOfBoundsException, the view is
            // measured again with the original, uncapped spec.
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
