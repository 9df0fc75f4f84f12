/*
 * Holds a show and a hide animator set, both loaded from animator resources and aimed at one view,
 * which scale about a pivot given as fractions of the view's measured size. The hide set waits one
 * second before running and, if it ends without being cancelled, makes the view INVISIBLE. Callers
 * run updatePivot before starting either set so the pivot matches the view's current size.
 */
package com.renneza.recyclerviewfastscroll.viewprovider;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.renneza.recyclerviewfastscroll.R;

public class VisibilityAnimationManager {
    public final View view;
    public final float pivotXRatio;
    public final float pivotYRatio;
    public final AnimatorSet showAnimator;
    public final AnimatorSet hideAnimator;

    public VisibilityAnimationManager(
            View view,
            float pivotXRatio,
            float pivotYRatio
    ) {
        this.view = view;
        this.pivotXRatio = pivotXRatio;
        this.pivotYRatio = pivotYRatio;
        hideAnimator = (AnimatorSet)
                AnimatorInflater.loadAnimator(view.getContext(), R.animator.fastscroller_bubble_hide);
        // With a 1000 ms delay, a show within that second cancels the hide before any visible
        // change happens.
        hideAnimator.setStartDelay(1_000);
        hideAnimator.setTarget(view);
        showAnimator = (AnimatorSet)
                AnimatorInflater.loadAnimator(view.getContext(), R.animator.fastscroller_bubble_show);
        showAnimator.setTarget(view);
        hideAnimator.addListener(
                new AnimatorListenerAdapter() {
                    // cancel() fires onAnimationCancel before onAnimationEnd, so this flag lets
                    // the end callback keep the view visible; it is reset after each run so the
                    // next hide starts clean.
                    public boolean cancelled;

                    @Override
                    public final void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        cancelled = true;
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!cancelled) {
                            view.setVisibility(View.INVISIBLE);
                        }
                        cancelled = false;
                    }
                }
        );
        // Before the first layout the measured size is 0, which puts the pivot at 0,0 until a
        // later updatePivot call.
        updatePivot();
    }

    public final void updatePivot() {
        View view = this.view;
        float measuredWidth = view.getMeasuredWidth();
        // E.g. ratio 1.0 on a 120px-wide view sets pivotX to 120, the right edge.
        view.setPivotX(pivotXRatio * measuredWidth);
        float measuredHeight = view.getMeasuredHeight();
        view.setPivotY(pivotYRatio * measuredHeight);
    }

    public static class Builder extends AbsBuilder<VisibilityAnimationManager> {
    }

    public abstract static class AbsBuilder<T extends VisibilityAnimationManager> {
    }
}
