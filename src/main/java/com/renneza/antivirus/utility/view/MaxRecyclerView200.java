package com.renneza.antivirus.utility.view;

import androidx.recyclerview.widget.RecyclerView;

public class MaxRecyclerView200 extends RecyclerView {

    protected MaxRecyclerView200() {
        super(null);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        try {
            int actualHeight = heightSpec;
            // The comparison below is on packed spec values, where the mode bits weigh more than
            // the size.
            int customHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
            if (heightSpec > customHeightSpec) actualHeight = customHeightSpec;
            super.onMeasure(widthSpec, actualHeight);
        } catch (IndexOutOfBoundsException ignored) {
            // If measuring with the capped spec throws IndexOutOfBoundsException, the view is
            // measured again with the parent's spec.
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
