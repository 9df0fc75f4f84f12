/*
 * Thin static wrappers over newer Android platform calls: touch-obscuring opacity, font weight
 * adjustment, content-receiving payloads, render effects, rounded screen corners, exact alarms,
 * network request filters, expedited jobs and StrictMode. Each method forwards one call or cast to
 * the object the caller passes in, and none keeps state. ContentInfo is handled in steps: create a
 * builder from a clip and source, set flags, link URI and extras on it, then build, and later read
 * the clip, flags and source back.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.job.JobInfo;
import android.content.ClipData;
import android.content.res.Configuration;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.hardware.input.InputManager;
import android.location.LocationRequest;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import java.math.BigInteger;

/**
 * Declared abstract with only static members, so it is never instantiated; callers use the methods
 * directly.
 */
public abstract class ApiHelper {

    public static float getObscuringOpacity(InputManager inputManager) { return inputManager.getMaximumObscuringOpacityForTouch(); }

    public static int getFontWeightAdjustment(Configuration config) { return config.fontWeightAdjustment; }

    public static int getContentFlags(ContentInfo contentInfo) { return contentInfo.getFlags(); }

    public static int getCornerRadius(RoundedCorner rc) { return rc.getRadius(); }

    /**
     * longValueExact throws ArithmeticException instead of truncating when the value does not fit
     * in 64 bits, e.g. 2^63 throws while 2^63 - 1 converts.
     */
    public static long toLongExact(BigInteger value) { return value.longValueExact(); }

    public static ClipData getClipData(ContentInfo contentInfo) { return contentInfo.getClip(); }

    /**
     * CLAMP extends edge pixels outward while blurring, so the blur samples border colour rather
     * than transparency past the bounds; the blur is layered on the given content effect.
     */
    public static RenderEffect applyBlur(float radiusX, float radiusY, RenderEffect content) { return RenderEffect.createBlurEffect(radiusX, radiusY, content, Shader.TileMode.CLAMP); }

    public static RenderEffect applyColorFilter(PorterDuffColorFilter colorFilter) { return RenderEffect.createColorFilterEffect(colorFilter); }

    /**
     * Unchecked cast that throws ClassCastException if the object is of another type; it lets
     * callers keep the request in an Object-typed reference.
     */
    public static LocationRequest toLocationRequest(Object object) { return (LocationRequest) object; }
    public static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) { return builder.permitUnsafeIntentLaunch(); }

    /**
     * Start of the build sequence: the setters below must run on this builder before
     * buildContentInfo, because the built ContentInfo does not reflect later changes to the
     * builder.
     */
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) { return new ContentInfo.Builder(clip, source); }
    public static ContentInfo buildContentInfo(ContentInfo.Builder builder) { return builder.build(); }
    /**
     * Same cast pattern as toLocationRequest; a non-ContentInfo object throws ClassCastException.
     */
    public static ContentInfo toContentInfo(Object object) { return (ContentInfo) object; }

    /**
     * getRoundedCorner returns null when the display reports no rounded corner at that position,
     * so callers must null-check before reading the radius.
     */
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) { return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT); }

    public static boolean canScheduleExactAlarms(final AlarmManager alarmManager) { return alarmManager.canScheduleExactAlarms(); }

    public static int[] getNetworkCapabilities(final NetworkRequest request) { return request.getCapabilities(); }

    public static int[] getNetworkTransportTypes(final NetworkRequest request) { return request.getTransportTypes(); }

    /**
     * Always passes true; this helper cannot clear the expedited flag.
     */
    public static void setExpedited(final JobInfo.Builder builder) { builder.setExpedited(true); }

    /**
     * Returns false for null, because instanceof is false for null.
     */
    public static boolean isForegroundStartNotAllowed(final Throwable throwable) {return throwable instanceof ForegroundServiceStartNotAllowedException;}

    public static void setNodeRenderEffect(final RenderNode node, final RenderEffect effect) {node.setRenderEffect(effect);}

    public static void setContentFlags(final ContentInfo.Builder builder, final int flags) { builder.setFlags(flags); }
    public static void setContentLinkUri(final ContentInfo.Builder builder, final Uri uri) { builder.setLinkUri(uri); }
    public static void setContentExtras(final ContentInfo.Builder builder, final Bundle extras) { builder.setExtras(extras); }

    /**
     * Like the top-left lookup, this returns null when there is no rounded corner at that
     * position.
     */
    public static RoundedCorner getTopRightCorner(final WindowInsets windowInsets) { return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT); }

    public static int getContentSource(final ContentInfo contentInfo) { return contentInfo.getSource(); }

}
