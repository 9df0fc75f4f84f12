/*
 * Provides static one-call wrappers around platform APIs for ImageDecoder decoding, animated image
 * drawables, package signing info and accessibility node properties, plus one that builds an
 * asynchronous Handler. The decoder helpers form a chain: a Source is created from a ByteBuffer,
 * and decodeSourceBitmap or decodeSourceDrawable decodes it. The setters that take an ImageDecoder
 * belong inside the OnHeaderDecodedListener, the only place the decoder is handed out, and
 * getImageSize reads the header size there.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.accessibility.AccessibilityNodeInfo;


import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class ImageAndAccessibilityApi {
    public static void clearDrawableAnimationCallbacks(AnimatedImageDrawable drawable) {
        drawable.clearAnimationCallbacks();
    }

    public static void setNodeHeading(AccessibilityNodeInfo nodeInfo, boolean heading) {
        nodeInfo.setHeading(heading);
    }

    /**
     * Meant for a package with a single signer; check hasMultipleSigners first and use
     * getContentSigners when it is true.
     */
    public static Signature[] getCertificateHistory(SigningInfo signingInfo) {
        return signingInfo.getSigningCertificateHistory();
    }

    public static void setNoMemorySizePolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(0);
    }

    public static int getDrawableWidth(AnimatedImageDrawable drawable) {
        return drawable.getIntrinsicWidth();
    }

    /**
     * Packs versionCodeMajor into the high 32 bits and versionCode into the low 32, so major 1
     * with versionCode 5 gives 4294967301.
     */
    public static long getVersionCodeLong(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }

    /**
     * The field is filled only when the PackageInfo was requested with signing certificates;
     * otherwise this returns null.
     */
    public static SigningInfo getSigningInfo(PackageInfo packageInfo) {
        return packageInfo.signingInfo;
    }

    public static Bitmap decodeSourceBitmap(ImageDecoder.Source source, ImageDecoder.OnHeaderDecodedListener listener) throws IOException {
        return ImageDecoder.decodeBitmap(source, listener);
    }

    /**
     * Throws ClassCastException when the object is not a Source; null passes through as null.
     */
    public static ImageDecoder.Source castToImageSource(Object source) {
        return (ImageDecoder.Source) source;
    }

    public static ImageDecoder.Source createImageSource(ByteBuffer buffer) {
        return ImageDecoder.createSource(buffer);
    }

    public static AnimatedImageDrawable castToAnimatedDrawable(Drawable drawable) {
        return (AnimatedImageDrawable) drawable;
    }

    public static Drawable decodeSourceDrawable(ImageDecoder.Source source, ImageDecoder.OnHeaderDecodedListener listener) throws IOException {
        return ImageDecoder.decodeDrawable(source, listener);
    }

    /**
     * Messages sent to this handler are asynchronous, so synchronization barriers in the looper's
     * queue do not hold them back.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static Size getImageSize(ImageDecoder.ImageInfo imageInfo) {
        return imageInfo.getSize();
    }

    public static AccessibilityNodeInfo.AccessibilityAction showTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP;
    }

    public static CharSequence getNodeTooltipText(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getTooltipText();
    }

    public static void setHardwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(3);
    }

    public static void setDecoderTargetSize(ImageDecoder decoder, int width, int height) {
        decoder.setTargetSize(width, height);
    }

    public static void setPartialImageListener(ImageDecoder decoder, ImageDecoder.OnPartialImageListener listener) {
        decoder.setOnPartialImageListener(listener);
    }

    public static void stopDrawableAnimation(AnimatedImageDrawable drawable) {
        drawable.stop();
    }

    public static void setNodePaneTitle(AccessibilityNodeInfo nodeInfo, CharSequence title) {
        nodeInfo.setPaneTitle(title);
    }

    public static void setNodeScreenReaderFocusable(AccessibilityNodeInfo nodeInfo, boolean focusable) {
        nodeInfo.setScreenReaderFocusable(focusable);
    }

    /**
     * Only the cast runs: a non-Source object raises ClassCastException, and nothing is returned.
     */
    public static void validateImageSource(Object source) {
        ImageDecoder.Source validated = (ImageDecoder.Source) source;
    }

    public static void touchImageSource(ByteBuffer buffer) {
        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
    }

    public static boolean hasMultipleSigners(SigningInfo signingInfo) {
        return signingInfo.hasMultipleSigners();
    }

    /**
     * Check with this before castToAnimatedDrawable; decodeSourceDrawable yields an
     * AnimatedImageDrawable only for animated input.
     */
    public static boolean isAnimatedDrawable(Drawable drawable) {
        return drawable instanceof AnimatedImageDrawable;
    }

    public static Signature[] getContentSigners(SigningInfo signingInfo) {
        return signingInfo.getApkContentsSigners();
    }

    public static int getDrawableHeight(AnimatedImageDrawable drawable) {
        return drawable.getIntrinsicHeight();
    }

    public static AccessibilityNodeInfo.AccessibilityAction hideTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP;
    }

    public static void setSoftwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(1);
    }
}
