/*
 * Forwards ValueAnimator frame updates to one of two targets, chosen by the constructor used. A
 * LottieDrawable target is either invalidated or has its layer v stepped; a
 * ViewPropertyAnimatorUpdateListener target has a() called on every frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.airbnb.lottie.AsyncUpdates;
import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.CompositionLayer;

import java.util.List;

public final class AnimationUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    /**
     * 0 when built from a LottieDrawable and 1 when built from a listener; target holds the
     * matching object and is cast back in onAnimationUpdate.
     */
    public final int mode;
    public final Object target;

    public AnimationUpdateDispatcher(LottieDrawable lottieDrawable) {
        this.mode = 0;
        this.target = lottieDrawable;
    }

    /**
     * The view argument is not stored.
     */
    public AnimationUpdateDispatcher(ViewPropertyAnimatorUpdateListener viewPropertyAnimatorUpdateListener, View view) {
        this.mode = 1;
        this.target = viewPropertyAnimatorUpdateListener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0: {
                final LottieDrawable lottieDrawable = (LottieDrawable) this.target;
                final List w = LottieDrawable.W;
                final AsyncUpdates s = lottieDrawable.S;
                // When S is null, L.a decides instead; if the result is ENABLED, the drawable is
                // only invalidated and v is left untouched.
                if ((((s == null) ? L.a : s) == AsyncUpdates.ENABLED)) {
                    lottieDrawable.invalidateSelf();
                    return;
                }
                final CompositionLayer v = lottieDrawable.v;
                if (v != null) {
                    v.t(lottieDrawable.e_2.c());
                    return;
                }
                return;
            }
            default: {
                ((ViewPropertyAnimatorUpdateListener)this.target).a();
            }
        }
    }
}
