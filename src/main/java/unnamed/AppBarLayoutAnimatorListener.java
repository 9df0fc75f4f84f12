/*
 * Runs on each frame of a ValueAnimator. It passes the animated float to n on the given shape
 * drawable, and also to n on the app bar's drawable A when A is a MaterialShapeDrawable. It then
 * calls a on every entry of the app bar's list u, and on the first entry of its set v.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.ArrayList;
import java.util.Iterator;

public final class AppBarLayoutAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBar;
    public final MaterialShapeDrawable shapeDrawable;

    public AppBarLayoutAnimatorListener(AppBarLayout appBar, MaterialShapeDrawable shapeDrawable) {
        this.appBar = appBar;
        this.shapeDrawable = shapeDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = AppBarLayout.E;
        // The animator must produce Float values; any other type fails this cast with a
        // ClassCastException.
        float value = (Float) valueAnimator.getAnimatedValue();

        shapeDrawable.n(value);

        AppBarLayout appBar = this.appBar;
        Drawable drawable = appBar.A;
        if (drawable instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) drawable).n(value);
        }
        ArrayList listeners = appBar.u;
        int size = listeners.size();
        int index = 0;
        while (index < size) {
            Object listener = listeners.get(index);
            index++;
            ((AppBarLayout.LiftOnScrollListener) listener).a();
        }
        Iterator iterator = appBar.v.iterator();
        if (iterator.hasNext()) {
            ((AppBarLayout.LiftOnScrollProgressListener) iterator.next()).a();
            throw null;
        }
    }
}
