/*
 * Static one-line helpers that pass arguments straight to an Android framework call or field and
 * return its result. They cover network requests, job scheduling, display cutouts and window
 * layout, typefaces, PrecomputedText and its spans, image decoding, package signing info and the
 * process name. No state is kept and no call order is needed; each argument is used as given, so a
 * null receiver fails inside the helper.
 */
package unnamed;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.net.NetworkRequest;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

abstract public class AndroidApiHelper2 {

    public static boolean hasCapability(NetworkRequest request, int capability) {
        return request.hasCapability(capability);
    }

    public static int getSafeInsetLeft(DisplayCutout cutout) {
        return cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetTop(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }

    /**
     * Returns whatever DisplayCutout.hashCode yields, so equal hashes do not by themselves prove
     * two cutouts are the same.
     */
    public static int cutoutHash(DisplayCutout cutout) {
        return cutout.hashCode();
    }

    public static int getTypefaceWeight(Typeface typeface) {
        return typeface.getWeight();
    }

    public static int getBreakStrategy(PrecomputedText.Params params) {
        return params.getBreakStrategy();
    }

    public static int getSafeInsetRight(DisplayCutout cutout) {
        return cutout.getSafeInsetRight();
    }

    /**
     * Reads the public field directly; the framework leaves it null unless the PackageInfo was
     * fetched with the signing-certificates flag.
     */
    public static SigningInfo getSigningInfo(PackageInfo packageInfo) {
        return packageInfo.signingInfo;
    }

    public static ColorSpace getImageColorSpace(ImageDecoder.ImageInfo imageInfo) {
        return imageInfo.getColorSpace();
    }

    public static Typeface createTypeface(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }

    /**
     * Unchecked cast that throws ClassCastException for anything that is not a PrecomputedText;
     * isPrecomputedText can be checked first.
     */
    public static PrecomputedText toPrecomputedText(Object any) {
        return (PrecomputedText) any;
    }

    public static TextDirectionHeuristic getTextDirection(PrecomputedText.Params params) {
        return params.getTextDirection();
    }

    public static TextPaint getTextPaint(PrecomputedText.Params params) {
        return params.getTextPaint();
    }

    public static DisplayCutout getDisplayCutout(WindowInsets insets) {
        return insets.getDisplayCutout();
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    /**
     * Always passes true, so this helper can only turn the flag on, never clear it.
     */
    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void setTargetColorSpace(ImageDecoder decoder, ColorSpace colorSpace) {
        decoder.setTargetColorSpace(colorSpace);
    }

    public static void removeSpan(PrecomputedText text, Object any) {
        text.removeSpan(any);
    }

    /**
     * start and end are character offsets into the text, and flags are the usual Spanned flags
     * passed through unchanged.
     */
    public static void setSpan(PrecomputedText text, Object any, int start, int end, int flags) {
        text.setSpan(any, start, end, flags);
    }

    public static void setAccessibilityHeading(View view) {
        view.setAccessibilityHeading(true);
    }

    /**
     * SHORT_EDGES lets the window lay out into the cutout area along the short edges of the screen
     * only.
     */
    public static void setCutoutModeShortEdges(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static boolean hasTransport(NetworkRequest request, int transportType) {
        return request.hasTransport(transportType);
    }

    /**
     * Like isPrecomputedText but typed for CharSequence; both return false for null.
     */
    public static boolean isPrecomputedCharSequence(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }

    public static boolean isPrecomputedText(Object any) {
        return any instanceof PrecomputedText;
    }

    /**
     * The raw Class parameter lets any span type be requested, and the result comes back as
     * Object[], so callers must cast each element.
     */
    public static Object[] getSpans(PrecomputedText text, int start, int end, Class type) {
        return text.getSpans(start, end, type);
    }

    public static int getHyphenationFrequency(PrecomputedText.Params params) {
        return params.getHyphenationFrequency();
    }

    public static int getSafeInsetBottom(DisplayCutout cutout) {
        return cutout.getSafeInsetBottom();
    }

    /**
     * Makes the same builder call as setRequiredNetwork, so either helper gives the same job
     * configuration.
     */
    public static void setJobNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    /**
     * ALWAYS lets the window extend into the cutout on every edge, unlike the short-edges mode set
     * above.
     */
    public static void setCutoutModeAlways(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

}
