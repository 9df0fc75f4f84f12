/*
 * Provides static one-call wrappers around View, WindowInsets.Builder, AppOpsManager and
 * PropertyMapper APIs. The map helpers register title, subtitle, logo, menu, navigation and inset
 * properties with an inspector PropertyMapper, and each returns an int id to keep for reading. The
 * insets setters change a builder that buildWindowInsets then turns into a WindowInsets, so every
 * setter must run before build.
 */
package unnamed;

import android.app.AppOpsManager;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.view.View;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

public abstract class ViewPropertyHelper {
    public static int mapNavigationContentDescription(PropertyMapper mapper) {
        return mapper.mapObject("navigationContentDescription", 2130904049);
    }

    public static int mapNavigationIcon(PropertyMapper mapper) {
        return mapper.mapObject("navigationIcon", 2130904050);
    }

    /**
     * mapResourceId marks the value as a resource reference such as a theme, unlike mapObject and
     * mapInt.
     */
    public static int mapPopupTheme(PropertyMapper mapper) {
        return mapper.mapResourceId("popupTheme", 2130904108);
    }

    public static int mapSubtitle(PropertyMapper mapper) {
        return mapper.mapObject("subtitle", 2130904279);
    }

    /**
     * Transition alpha is separate from getAlpha and both scale how the view is drawn, so a
     * transition can fade the view without changing its alpha property.
     */
    public static float getViewTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    /**
     * Checks the usage-stats app op for uid and packageName and returns a mode constant such as
     * AppOpsManager.MODE_ALLOWED. The NoThrow form reports a failure as a mode instead of throwing
     * SecurityException.
     */
    public static int checkUsageStatsOp(AppOpsManager manager, int uid, String packageName) {
        return manager.unsafeCheckOpNoThrow("android:get_usage_stats", uid, packageName);
    }

    public static int mapContentInsetRight(PropertyMapper mapper) {
        return mapper.mapInt("contentInsetRight", 2130903399);
    }

    public static WindowInsets buildWindowInsets(WindowInsets.Builder builder) {
        return builder.build();
    }

    /**
     * Changes visibility without the usual side effects such as requesting layout, which fits
     * temporary changes during a transition.
     */
    public static void setViewTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void setViewTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    /**
     * Sets the view's frame directly without requesting layout, so the next layout pass can
     * replace these bounds.
     */
    public static void setViewLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    public static void setViewAnimationMatrix(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }

    public static void setBuilderSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static int mapContentInsetStart(PropertyMapper mapper) {
        return mapper.mapInt("contentInsetStart", 2130903400);
    }

    /**
     * Modifies matrix in place so that it maps this view's local coordinates to on-screen
     * coordinates; start from an identity matrix to get the plain transform.
     */
    public static void mapMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    public static void setBuilderStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static int mapTitle(PropertyMapper mapper) {
        return mapper.mapObject("title", 2130904445);
    }

    public static int mapTitleMarginBottom(PropertyMapper mapper) {
        return mapper.mapInt("titleMarginBottom", 2130904450);
    }

    public static int mapTitleMarginEnd(PropertyMapper mapper) {
        return mapper.mapInt("titleMarginEnd", 2130904451);
    }

    public static int mapTitleMarginStart(PropertyMapper mapper) {
        return mapper.mapInt("titleMarginStart", 2130904452);
    }

    public static int mapContentInsetStartWithNavigation(PropertyMapper mapper) {
        return mapper.mapInt("contentInsetStartWithNavigation", 2130903401);
    }

    /**
     * The inverse: modifies matrix in place so that it maps on-screen coordinates into this view's
     * local coordinates.
     */
    public static void mapMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    public static void setBuilderSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static int mapLogo(PropertyMapper mapper) {
        return mapper.mapObject("logo", 2130903878);
    }

    public static void mapMatrixToGlobalFromView(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    public static void setBuilderMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static int mapLogoDescription(PropertyMapper mapper) {
        return mapper.mapObject("logoDescription", 2130903880);
    }

    public static void mapMatrixToLocalFromView(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    public static void setBuilderTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static int mapMenu(PropertyMapper mapper) {
        return mapper.mapObject("menu", 2130903980);
    }
}
