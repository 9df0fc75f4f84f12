package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bumptech.glide.util.GlideSuppliers;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.google.firebase.inject.Deferred;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.ProtoEncoderDoNotUse;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Each instance serves many single-method callback interfaces; variant picks the result only in
 * c() and e(), and every other callback ignores it.
 */
public final class ContextInfoProvider implements Continuation, LibraryVersionComponent.VersionExtractor, ComponentFactory, GlideSuppliers.GlideSupplier, CallbackToFutureAdapter.Resolver, ShapeAppearanceModel.CornerSizeUnaryOperator, Transformer, Deferred.DeferredHandler {
    // Selects which value the shared callbacks produce
    public final int variant;

    public ContextInfoProvider(int i) {
        this.variant = i;
    }

    /**
     * Every static throw helper here always throws and never returns; each message is the string
     * argument followed by the other values in argument order.
     */
    public static void throwUnsupported() {throw new UnsupportedOperationException();}

    public static void throwIndexOutOfBounds(int i, StringBuilder stringBuilder) {
        stringBuilder.append(i);
        String sb = stringBuilder.toString();
        throw new IndexOutOfBoundsException(sb);
    }

    public static void throwIllegalArgument(Object obj, String str) {throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());}

    public static void throwIllegalArgumentWithSuffix(Object obj, String str, Object obj2) {throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).toString());}

    /**
     * The checked IOException leaves through rethrowUnchecked, so callers need no throws clause
     * yet still receive the original IOException.
     */
    public static void throwIoException(String string) {
        try {
            throw new IOException(string);} catch (
        Throwable th) {
            throw rethrowUnchecked(th);
        }}

    /**
     * Builds str + i + obj + i2 + obj2, e.g. ("size ", 5, " > ", 3, "") gives "size 5 > 3".
     */
    public static void throwIllegalArgumentRange(String str, int i, Object obj, int i2, Object obj2) {
        throw new IllegalArgumentException(new StringBuilder(str).append(i).append(obj).append(i2).append(obj2).toString());
    }

    public static void throwIllegalStateParts(String str, Object obj, Object obj2, Object obj3, Object obj4) {throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());}

    public static void throwIllegalStateWithCause(String str, Throwable th) {
        throw new IllegalStateException(str, th);
    }

    public static void throwRuntimeWithCause(Throwable th) {
        throw new RuntimeException(th);
    }

    public static void throwCheckedIoException(Object obj, String str) throws IOException {
        String sb = new StringBuilder(str).append(obj).toString();
        throw new IOException(sb);
    }

    public static void throwUnsupportedWithMessage(String str) {
        throw new UnsupportedOperationException(str);
    }

    public static void throwIndexOutOfBoundsRange(String str, int i, Object obj, int i2, Object obj2) {
        StringBuilder sb = new StringBuilder(str).append(i).append(obj).append(i2).append(obj2);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    public static void throwIllegalStatePartsJoined(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        StringBuilder sb = new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateValue(Object obj, String str) {
        String sb = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateAppended(Object obj, String str) {
        String obj2 = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(obj2);
    }

    /**
     * Like throwIoException: the checked FileNotFoundException propagates as is without being
     * declared.
     */
    public static void throwFileNotFound(Object obj, String str) {
        try {
            throw new FileNotFoundException(new StringBuilder(str).append(obj).toString());
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }}

    public static void throwRuntime(Object obj, String msg) {
        throw new RuntimeException(new StringBuilder(msg).append(obj).toString());
    }

    public static void throwIllegalStateSuffixed(Object obj, String str) {
        String sb = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(sb.toString());
    }

    @Override
    public final CornerSize a(CornerSize cornerSize) {
        // Only absolute sizes are wrapped in a clamped size with the same value; any other
        // CornerSize is returned as the same instance.
        if (!(cornerSize instanceof AbsoluteCornerSize)) {
            return cornerSize;
        } else {
            return new ClampedCornerSize(((AbsoluteCornerSize) cornerSize).a);
        }
    }

    @Override
    public final Object apply(Object obj) {
        MessagingClientEventExtension messagingClientEventExtension = (MessagingClientEventExtension) obj;
        // getClass() serves as a null check: a null argument throws NullPointerException before
        // any encoding.
        messagingClientEventExtension.getClass();
        ProtobufEncoder protobufEncoder = ProtoEncoderDoNotUse.a;
        protobufEncoder.getClass();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            protobufEncoder.a(messagingClientEventExtension, byteArrayOutputStream);
        } catch (IOException e) {
        }
        // If encoding throws IOException, whatever bytes were written before the failure are
        // returned, possibly an empty array.
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public final Object b(ComponentContainer componentContainer) {
        return FirebaseInstallationsRegistrar.a(componentContainer);
    }

    @Override
    public final String c(Context context) {
        // An empty string is the result whenever the value cannot be determined.
        String str = "";
        // Variant 3 gives targetSdkVersion, 4 gives minSdkVersion, 5 the device form factor, and
        // any other variant the installer package.
        switch (variant) {
            case 3: {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    return String.valueOf(applicationInfo.targetSdkVersion);
                }
                return str;
            }
            case 4: {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    return String.valueOf(applicationInfo.minSdkVersion);
                }
                return str;
            }
            // Checks run in this order and the first match wins, so a device reporting both
            // television and watch yields "tv"; no match yields "".
            case 5:
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    str = "tv";
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    str = "watch";
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    str = "auto";
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    str = "embedded";
                }
                return str;
            default: {
                // Null when no installer is recorded for this package; that case yields "".
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (installerPackageName != null) {
                    return FirebaseCommonRegistrar.a(installerPackageName);
                }
                return str;
            }
        }
    }

    @Override
    public final Object d(CallbackToFutureAdapter.Completer completer) {
        // The future always fails with IllegalStateException; the returned string only labels the
        // future.
        completer.c(new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for`getForegroundInfoAsync()`"));
        return "default failing getForegroundInfoAsync";
    }

    @Override
    public final Object e(Task task) {
        int i;
        // Variant 0 yields 403 and every other variant -1; the task argument is never read.
        switch (variant) {
            case 0:
                i = 403;
                break;
            default:
                i = -1;
                break;
        }
        return i;
    }

    @Override
    public final Object get() {
        boolean calculateNeedsGainmapDecodeWorkaround = false;
        // Probed only on API 34; every other level reports false.
        if (Build.VERSION.SDK_INT == 34) {
            // Copying to a hardware bitmap fails on devices that need the workaround
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            Bitmap copy = bitmap.copy(Bitmap.Config.HARDWARE, false);
            // The source bitmap is only needed for the copy attempt and is released right after
            // it.
            bitmap.recycle();
            if (copy == null) {
                calculateNeedsGainmapDecodeWorkaround = true;
            }
            // Level 2 is Log.VERBOSE.
            if (Log.isLoggable("GainmapWorkaroundCalc", 2)) {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + calculateNeedsGainmapDecodeWorkaround);
            }
            // The copy exists only to test whether copying succeeds, so it is released as well.
            if (copy != null) {
                copy.recycle();
            }
        }
        return calculateNeedsGainmapDecodeWorkaround;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast is unchecked after erasure, so the checked throwable is thrown unchanged; the
        // RuntimeException return type lets callers write "throw rethrowUnchecked(th)" so the
        // compiler sees the branch end.
        throw (T) th;
    }
}
