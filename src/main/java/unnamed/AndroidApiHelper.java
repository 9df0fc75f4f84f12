/*
 * Static pass-through wrappers around Android framework members from newer API levels: window
 * insets animations, window metrics, app exit history, network request matching, close guards,
 * storage volumes and accessibility actions. Each method forwards its arguments to one framework
 * member and returns that member's result unchanged. None of them checks the running API level, so
 * the caller must do that before calling. The cast helpers pair with the list-returning calls:
 * items from getHistoricalExitReasons are plain Objects, and asApplicationExitInfo turns each one
 * into an ApplicationExitInfo before getExitReason or getExitTimestamp reads it.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.storage.StorageVolume;
import android.util.CloseGuard;
import android.view.View;
import android.view.WindowInsetsAnimation;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.List;

/** Compatibility shim routines */
public abstract class AndroidApiHelper {

  public static void setOutlinePath(Outline outline, Path path) {
    outline.setPath(path);
  }

  public static WindowInsetsAnimation.Bounds newInsetsBounds(Insets lowerBound, Insets upperBound) {
    return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
  }

  public static int getSdkExtensionVersion() {
    // Asks for the extension level of the R (API 30) SDK, not for the level of the running
    // platform.
    return android.os.ext.SdkExtensions.getExtensionVersion(android.os.Build.VERSION_CODES.R);
  }

  public static void setButtonStateDescription(MaterialButton button, String string) {
    button.setStateDescription(string);
  }

  public static Insets getUpperBound(WindowInsetsAnimation.Bounds bounds) {
    return bounds.getUpperBound();
  }

  public static AccessibilityNodeInfo.AccessibilityAction getImeEnterAction() {
    return AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER;
  }

  public static void setInsetsAnimationCallback(View view, WindowInsetsAnimation.Callback cb) {
    view.setWindowInsetsAnimationCallback(cb);
  }

	public static long getDurationMillis(WindowInsetsAnimation windowInsetsAnimation) {
    return windowInsetsAnimation.getDurationMillis();
  }

  public static List getHistoricalExitReasons(ActivityManager am) {
    // A null package name, pid 0 and a maximum count of 0 ask for every recorded exit of the
    // calling app's own processes rather than a limited or single-process set; the raw List holds
    // ApplicationExitInfo items.
    return am.getHistoricalProcessExitReasons(null, 0, 0);
  }

  public static long getExitTimestamp(ApplicationExitInfo exitInfo) {
    return exitInfo.getTimestamp();
  }

  public static void doNothing() {}

  public static boolean isExternalStorageManager() {
    return android.os.Environment.isExternalStorageManager();
  }

	public static void setAnimationFraction(WindowInsetsAnimation thisOne, float f) {
			thisOne.setFraction(f);
	}

  /**
   * Logs a warning only when the guard was opened and never closed.
   */
  public static void warnIfCloseGuardOpen(CloseGuard closeGuard) {
    closeGuard.warnIfOpen();
  }

  public static WindowMetrics getCurrentWindowMetrics(WindowManager wm) {
    return wm.getCurrentWindowMetrics();
  }

  public static CloseGuard asCloseGuard(Object object) {
    // Unchecked cast: an object of any other type throws ClassCastException here, and null passes
    // through as null.
    return (CloseGuard) object;
  }

  public static WindowMetrics getMaximumWindowMetrics(WindowManager wm) {
    return wm.getMaximumWindowMetrics();
  }

  public static boolean isSatisfiedBy(NetworkRequest networkRequest, NetworkCapabilities networkCapabilities) {
    // True when the capabilities meet every requirement the request sets.
    return networkRequest.canBeSatisfiedBy(networkCapabilities);
  }

	public static boolean isSatisfiedByCapabilities(NetworkRequest request, NetworkCapabilities capabilities) {
		return request.canBeSatisfiedBy(capabilities);
	}

  public static android.graphics.Insets getLowerBound(WindowInsetsAnimation.Bounds bounds) {
      return bounds.getLowerBound();
  }

  public static WindowInsetsAnimation newWindowInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static int getExitReason(ApplicationExitInfo exitInfo) {
    return exitInfo.getReason();
  }

  /**
   * The fraction set through setAnimationFraction is run through the interpolator given to
   * newWindowInsetsAnimation before it is returned.
   */
  public static float getInterpolatedFraction(WindowInsetsAnimation animation) {
      return animation.getInterpolatedFraction();
  }

  public static int getTypeMask(WindowInsetsAnimation animation) {
    return animation.getTypeMask();
  }

  public static String getAttributionTag(Context context) {
    return context.getAttributionTag();
  }

  public static AccessibilityNodeInfo.AccessibilityAction getPressAndHoldAction() {
    return AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD;
  }

  public static Rect getWindowBounds(WindowMetrics currentWindowMetrics) {
    // The bounds are in pixels and cover the whole window area, including any parts under system
    // bars.
    return currentWindowMetrics.getBounds();
  }

  public static File getStorageVolumeDirectory(StorageVolume volume) {
    return volume.getDirectory();
  }

  public static ApplicationExitInfo asApplicationExitInfo(Object historicalProcessExitReasonsItem) {
    // Unchecked cast, as in asCloseGuard; it is meant for the items of the list returned by
    // getHistoricalExitReasons.
    return (ApplicationExitInfo) historicalProcessExitReasonsItem;
  }
}
