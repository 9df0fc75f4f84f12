/*
 * Shows and hides a view with the animators of a shared VisibilityAnimationManager; show first
 * cancels any pending hide, so the view stays visible.
 */
package com.renneza.recyclerviewfastscroll.viewprovider;

import android.view.View;

public class DefaultBubbleBehavior implements ViewBehavior {
    public final VisibilityAnimationManager visibilityManager;

    public DefaultBubbleBehavior(VisibilityAnimationManager visibilityManager) {
        this.visibilityManager = visibilityManager;
    }

    @Override
    public final void show() {
        visibilityManager.hideAnimator.cancel();
        View view = visibilityManager.view;
        // A view still VISIBLE because the hide was cancelled in time gets no replayed show
        // animation.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            visibilityManager.updatePivot();
            visibilityManager.showAnimator.start();
        }
    }

    @Override
    public final void hide() {
        visibilityManager.updatePivot();
        visibilityManager.hideAnimator.start();
    }
}
