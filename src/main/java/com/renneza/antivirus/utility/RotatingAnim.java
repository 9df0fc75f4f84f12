/*
 * Spins an ImageView endlessly at constant speed through a repeating linear ObjectAnimator, 0 to
 * 360 degrees clockwise or 360 to 0 anticlockwise. To change speed, callers set duration and then
 * durationChangePending; the repeat listener applies the new duration at the next turn boundary
 * and clears the flag. Cancelling the animator fades the view to transparent over one second.
 */
package com.renneza.antivirus.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotatingAnim {

    public ObjectAnimator animator;
    public ImageView imageView;

    public enum Orientation {
        CLOCKWISE, ANTICLOCKWISE
    }

    public boolean durationChangePending = false;
    /**
     * Milliseconds per full turn; read at construction and again whenever a pending change is
     * applied.
     */
    public int duration = 5000;

    public RotatingAnim(ImageView imageView, Orientation orientation) {
        this.imageView = imageView;
        animator = ObjectAnimator.ofFloat(imageView, View.ROTATION,
                orientation == Orientation.CLOCKWISE ? 0f : 360f, orientation == Orientation.CLOCKWISE ? 360f : 0f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                if (RotatingAnim.this.imageView != null)
                    RotatingAnim.this.imageView.animate().alpha(0).setDuration(1000);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (durationChangePending) {
                    durationChangePending = false;
                    if (RotatingAnim.this.animator != null) {
                        RotatingAnim.this.animator.setDuration(duration);
                    }
                }
                super.onAnimationRepeat(animation);
            }
        });
    }

    public final void start() {
        // Skipping start while the animator is running keeps the spin from restarting at its
        // initial angle.
        if (animator != null) {
            if (!animator.isRunning()) {
                animator.start();
            }
        }
    }

}
