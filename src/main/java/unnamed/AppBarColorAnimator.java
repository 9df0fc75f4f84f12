/*
 * Applies one app bar color animation frame by frame. Each update blends two colors by the
 * animated float, paints the blend into the shape drawable, may tint the layout's drawable, and
 * then calls the layout's listeners. The layout, color list, drawable and key are fixed at
 * construction. The layout's listener collections are read afresh on every frame, so listeners
 * added during the animation are seen. The animator's animated value must be a Float, since it is
 * cast unconditionally.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

public final class AppBarColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBarLayout;
    public final ColorStateList colorStateList;
    public final MaterialShapeDrawable shapeDrawable;
    public final Integer tintKey;

    public AppBarColorAnimator(AppBarLayout appBarLayout, ColorStateList colorStateList, MaterialShapeDrawable materialShapeDrawable, Integer num) {
        this.appBarLayout = appBarLayout;
        this.colorStateList = colorStateList;
        this.shapeDrawable = materialShapeDrawable;
        this.tintKey = num;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        AppBarLayout layout = this.appBarLayout;
        AbstractCollection progressListeners = layout.v;
        ArrayList liftListeners = layout.u;
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        // MaterialColors.layer lays the state list's default color over layout.z with the animated
        // value as alpha, so 0.0 leaves layout.z as is and 1.0 yields the default color.
        int color = MaterialColors.layer(layout.z, this.colorStateList.getDefaultColor(), floatValue);
        ColorStateList valueOf = ColorStateList.valueOf(color);
        MaterialShapeDrawable materialShapeDrawable = this.shapeDrawable;
        materialShapeDrawable.o(valueOf);
        // The tint is applied only when layout.B holds the same Integer value as the key captured
        // at construction; a null on either side skips it.
        if (layout.A != null) {
            Integer num = layout.B;
            if (num != null && num.equals(this.tintKey)) {
                layout.A.setTint(color);
            }
        }
        // Listeners are visited in list order, and each one is called on every frame while the
        // drawable check holds.
        if (!liftListeners.isEmpty()) {
            int size = liftListeners.size();
            for (int index = 0; index < size; index++) {
                AppBarLayout.LiftOnScrollListener listener = (AppBarLayout.LiftOnScrollListener) liftListeners.get(index);
                if (materialShapeDrawable.e.d != null) {
                    listener.a();
                }
            }
        }
        if (!progressListeners.isEmpty()) {
            Iterator it = progressListeners.iterator();
            if (it.hasNext()) {
                ((AppBarLayout.LiftOnScrollProgressListener) it.next()).a();
                throw null;
            }
        }
    }
}
