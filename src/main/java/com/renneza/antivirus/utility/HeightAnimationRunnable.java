/*
 * Collapses a view upward and then removes it from layout. The Runnable captures a target height
 * in pixels and the view; run() builds an Animation that shrinks the layout height from that value
 * toward zero on each frame and sets the view GONE on the final frame.
 */
package com.renneza.antivirus.utility;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Can be posted to a view or handler, so the collapse starts once that queue reaches it.
 */
public final class HeightAnimationRunnable implements Runnable {
    private final View view;
    private final int height;

    public HeightAnimationRunnable(int height, View view) {
        this.view = view;
        this.height = height;
    }

    @Override
    public void run() {
        final View view = this.view;
        final int height = this.height;

        Animation expand = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // Height falls linearly with interpolated time, for example 200 px at 0.25
                    // gives 200 - 50 = 150 px.
                    lp.height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration in milliseconds equals the height in dp, so 300 px at density 2.0 collapses in
        // 150 ms.
        expand.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(expand);
    }
}
