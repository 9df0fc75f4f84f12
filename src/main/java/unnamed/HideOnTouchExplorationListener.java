/*
 * Reacts to the system's touch-exploration setting for a view driven by one of two hide-on-scroll
 * behaviors. The type chosen at construction picks the behavior class the stored behavior is cast
 * to: 0 for HideBottomViewOnScrollBehavior, anything else for HideViewOnScrollBehavior. A
 * mismatched type throws ClassCastException when the callback fires.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class HideOnTouchExplorationListener
        implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final int type;
    public final CoordinatorLayout.Behavior behavior;
    public final View view;

    public HideOnTouchExplorationListener(
            CoordinatorLayout.Behavior behavior, View view, int type) {

        this.type = type;
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        int i = this.type;
        View view = this.view;
        CoordinatorLayout.Behavior behavior = this.behavior;
        switch (i) {
            case 0:
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior =
                        (HideBottomViewOnScrollBehavior) behavior;
                // Acts only when exploration is being turned on and the behavior's m field equals
                // 1; turning it off does nothing. For example, enabled true with m at 1 calls y
                // with the stored view.
                if (enabled && hideBottomViewOnScrollBehavior.m == 1) {
                    hideBottomViewOnScrollBehavior.y(view);
                    return;
                }
                return;
            default:
                HideViewOnScrollBehavior hideViewOnScrollBehavior =
                        (HideViewOnScrollBehavior) behavior;
                // Same check as the type-0 branch, but it calls z on this behavior class.
                if (enabled && hideViewOnScrollBehavior.m == 1) {
                    hideViewOnScrollBehavior.z(view);
                    return;
                }
                return;
        }
    }
}
