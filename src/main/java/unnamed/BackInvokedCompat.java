/*
 * Thin static wrappers over newer framework APIs: predictive-back dispatchers and callbacks, the
 * animator duration scale and its change listeners, the text-suggestion accessibility action, and
 * ICU DateFormat.HourCycle constants with their ordinals. Callers get a dispatcher from an
 * Activity, a View or a ComponentDialog, or cast an Object to one. They then register a callback
 * on it and later unregister the same callback instance.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.icu.text.DateFormat;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentDialog;

public abstract class BackInvokedCompat {

    /**
     * System-wide factor that scales the duration and start delay of Animator-based animations.
     */
    public static float getAnimatorDurationScale() {
        return ValueAnimator.getDurationScale();
    }

    /**
     * Ordinals follow enum declaration order, so they line up with the positions in
     * getHourCycles().
     */
    public static int getHourCycle11Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_11.ordinal();
    }

    public static DateFormat.HourCycle getHourCycle11() {
        return DateFormat.HourCycle.HOUR_CYCLE_11;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowTextSuggestionsAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS;
    }

    /**
     * Throws ClassCastException unless the object really is an OnBackInvokedCallback;
     * asBackInvokedDispatcher behaves the same way for dispatchers.
     */
    public static OnBackInvokedCallback asBackInvokedCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static OnBackInvokedDispatcher getActivityBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * Searches up the view hierarchy for the nearest dispatcher, rather than taking one from a
     * fixed owner.
     */
    public static OnBackInvokedDispatcher findBackDispatcher(View view) {
        return view.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher getDialogBackDispatcher(ComponentDialog dialog) {
        return dialog.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher asBackInvokedDispatcher(Object dispatcher) {
        return (OnBackInvokedDispatcher) dispatcher;
    }

    /**
     * Among registered callbacks, the one with the highest priority is invoked first; removal
     * needs the same callback instance.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, int priority, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public static void unregisterBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }

    public static void registerDefaultBackCallback(OnBackInvokedDispatcher dispatcher, androidx.appcompat.app.b callback) {
        // Fixed priority 1000000, above the default of 0, so this callback is reached before
        // default-priority ones.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    /**
     * Returns the framework's boolean result for the registration; pair it with
     * unregisterDurationScaleListener on the same listener.
     */
    public static boolean registerDurationScaleListener(DurationScaleListener listener) {
        return ValueAnimator.registerDurationScaleChangeListener(listener);
    }

    public static boolean unregisterDurationScaleListener(ValueAnimator.DurationScaleChangeListener listener) {
        return ValueAnimator.unregisterDurationScaleChangeListener(listener);
    }

    /**
     * values() returns a new array on each call, so callers may modify it.
     */
    public static DateFormat.HourCycle[] getHourCycles() {
        return DateFormat.HourCycle.values();
    }

    public static int getHourCycle12Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_12.ordinal();
    }

    public static DateFormat.HourCycle getHourCycle12() {
        return DateFormat.HourCycle.HOUR_CYCLE_12;
    }

    public static void removeBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }

    public static int getHourCycle23Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_23.ordinal();
    }

    public static DateFormat.HourCycle getHourCycle23() {
        return DateFormat.HourCycle.HOUR_CYCLE_23;
    }

    public static int getHourCycle24Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_24.ordinal();
    }

    public static DateFormat.HourCycle getHourCycle24() {
        return DateFormat.HourCycle.HOUR_CYCLE_24;
    }
}
