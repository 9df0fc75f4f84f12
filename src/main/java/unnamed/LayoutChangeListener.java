/*
 * Reacts to layout changes for one of two targets, chosen by type. For a carousel layout manager
 * it posts a DeferredTask whenever the view's size changes. For a navigation bar item it fits the
 * badge to the icon and grows the indicator view to cover the item's content plus the margins of
 * t.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.navigation.NavigationBarItemView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int type;
    public final Object target;

    public LayoutChangeListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                // Only size counts here. A view moved from 0..100 to 20..120 keeps a width of 100
                // and posts nothing, while 0..100 after 0..120 compares 100 with 120 and posts.
                int width = right - left;
                int oldWidth = oldRight - oldLeft;
                if (width != oldWidth || bottom - top != oldBottom - oldTop) {
                    // Posting runs the task after the current layout pass rather than inside it.
                    view.post(new DeferredTask(1, carouselLayoutManager));
                }
                break;
            default:
                NavigationBarItemView navigationBarItemView = (NavigationBarItemView) target;
                int[] states = NavigationBarItemView.m0;
                View indicatorView = navigationBarItemView.u;
                View iconView = navigationBarItemView.w;
                // 0 is View.VISIBLE, so the badge gets new bounds only while the icon is shown.
                if (iconView.getVisibility() == 0) {
                    BadgeDrawable badgeDrawable = navigationBarItemView.d0;
                    if (badgeDrawable != null) {
                        Rect rect = new Rect();
                        iconView.getDrawingRect(rect);
                        badgeDrawable.setBounds(rect);
                        badgeDrawable.j(iconView, null);
                    }
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) navigationBarItemView.t.getLayoutParams();
                // The view's new size plus the margins from t's layout params gives the space the
                // indicator must cover.
                int contentWidth = (right - left) + layoutParams.rightMargin + layoutParams.leftMargin;
                int contentHeight = (bottom - top) + layoutParams.topMargin + layoutParams.bottomMargin;
                if (navigationBarItemView.e0 == 1 && navigationBarItemView.V == -2) {
                    FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
                    boolean changed = false;
                    if (navigationBarItemView.V == -2 && indicatorView.getMeasuredWidth() != contentWidth) {
                        // The width is the content width, but at least the smaller of T and the
                        // item's width minus b0 on each side. For example, content 80, T 120, item
                        // 200 and b0 30 give max(80, min(120, 140)) = 120.
                        indicatorParams.width = Math.max(contentWidth, Math.min(navigationBarItemView.T, navigationBarItemView.getMeasuredWidth() - (navigationBarItemView.b0 * 2)));
                        changed = true;
                    }
                    // The height only grows; an indicator that is already tall enough keeps its
                    // height.
                    if (indicatorView.getMeasuredHeight() < contentHeight) {
                        indicatorParams.height = contentHeight;
                        changed = true;
                    }
                    // setLayoutParams requests a new layout, so it is called only when a size
                    // actually changed.
                    if (changed) {
                        indicatorView.setLayoutParams(indicatorParams);
                        break;
                    }
                }
                break;
        }
    }
}
