/*
 * Provides static one-call wrappers for views and services: inspector PropertyMapper
 * registrations, TextView queries, accessibility page actions, styleable attribute recording on a
 * CoordinatorLayout, foreground service start, executor-based service binding and TLS session
 * ticket control. The map helpers belong in an InspectionCompanion's mapProperties. Each returns
 * an int property id that the companion must keep for the PropertyReader in readProperties.
 * newUninitializedMapperException supplies the exception for a readProperties call made before
 * mapping.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.net.ssl.SSLSockets;
import android.text.TextDirectionHeuristic;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renneza.antivirus.service.BackgroundService;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.function.IntFunction;

import javax.net.ssl.SSLSocket;

public abstract class TextViewPropertyHelper {
    /**
     * mapInt reports the attribute as a plain int; the second argument is the attribute resource
     * id shown beside the name.
     */
    public static int mapAutoSizeStepGranularity(PropertyMapper mapper) {
        return mapper.mapInt("autoSizeStepGranularity", 2130903117);
    }

    /**
     * mapObject suits tints and tint modes, whose values are objects such as ColorStateList or
     * PorterDuff.Mode rather than primitives.
     */
    public static int mapBackgroundTint(PropertyMapper mapper) {
        return mapper.mapObject("backgroundTint", 2130903130);
    }

    public static int mapButtonTint(PropertyMapper mapper) {
        return mapper.mapObject("buttonTint", 2130903206);
    }

    public static int mapButtonTintMode(PropertyMapper mapper) {
        return mapper.mapObject("buttonTintMode", 2130903207);
    }

    public static int mapBackgroundTintId(PropertyMapper mapper) {
        return mapper.mapObject("backgroundTint", 2130903130);
    }

    /**
     * mapping turns each stored int into the name the inspector shows; mapIntEnum passes values
     * through it when they are read.
     */
    public static int mapAutoSizeTextType(PropertyMapper mapper, IntFunction mapping) {
        return mapper.mapIntEnum("autoSizeTextType", 2130903118, mapping);
    }

    public static TextDirectionHeuristic getTextDirection(TextView view) {
        return view.getTextDirectionHeuristic();
    }

    public static AccessibilityNodeInfo.AccessibilityAction pageUpAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP;
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedMapperException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * The two arguments after typedArray are defStyleAttr then defStyleRes. This variant records
     * no default style attribute and a fixed default style resource, while saveStyleableDataAlt
     * does the reverse.
     */
    public static void saveStyleableDataDefault(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray) {
        layout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, 0, 2131952916);
    }

    /**
     * 1000 is the notification id, which must be non-zero, and calling again with the same id
     * replaces the shown notification; the last argument is the foreground service type.
     */
    public static void startServiceForeground(BackgroundService service, Notification notification) {
        service.startForeground(1000, notification, 1073741824);
    }

    /**
     * SSLSockets accepts only platform sockets and throws IllegalArgumentException for others, so
     * check isSessionTicketSupported first.
     */
    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    /**
     * ServiceConnection callbacks run on executor rather than the main thread; the result is false
     * when the system could not bind.
     */
    public static boolean bindServiceWithExecutor(Context context, Intent intent, int flags, Executor executor, ServiceConnection connection) {
        return context.bindService(intent, flags, executor, connection);
    }

    /**
     * Same as bindServiceWithExecutor with flags fixed at 1.
     */
    public static boolean bindServiceDefault(Context context, Intent intent, ExecutorService executor, ServiceConnection connection) {
        return context.bindService(intent, 1, executor, connection);
    }

    public static boolean isColorStateListDrawable(Drawable drawable) {
        return drawable instanceof ColorStateListDrawable;
    }

    public static boolean isTextHorizontallyScrollable(TextView view) {
        return view.isHorizontallyScrollable();
    }

    public static boolean isSessionTicketSupported(SSLSocket socket) {
        return SSLSockets.isSupportedSocket(socket);
    }

    public static int mapBackgroundTintMode(PropertyMapper mapper) {
        return mapper.mapObject("backgroundTintMode", 2130903131);
    }

    public static AccessibilityNodeInfo.AccessibilityAction pageDownAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN;
    }

    public static void saveStyleableDataAlt(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray) {
        layout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, 2130903413, 0);
    }

    public static int mapCheckMarkTint(PropertyMapper mapper) {
        return mapper.mapObject("checkMarkTint", 2130903232);
    }

    public static int mapCheckMarkTintMode(PropertyMapper mapper) {
        return mapper.mapObject("checkMarkTintMode", 2130903233);
    }

    public static int mapTint(PropertyMapper mapper) {
        return mapper.mapObject("tint", 2130904442);
    }

    public static int mapTintMode(PropertyMapper mapper) {
        return mapper.mapObject("tintMode", 2130904443);
    }

    public static int mapDrawableTint(PropertyMapper mapper) {
        return mapper.mapObject("drawableTint", 2130903495);
    }

    public static AccessibilityNodeInfo.AccessibilityAction pageLeftAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT;
    }

    public static int mapDrawableTintMode(PropertyMapper mapper) {
        return mapper.mapObject("drawableTintMode", 2130903496);
    }

    public static AccessibilityNodeInfo.AccessibilityAction pageRightAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT;
    }

    public static int mapAutoSizeMaxTextSize(PropertyMapper mapper) {
        return mapper.mapInt("autoSizeMaxTextSize", 2130903114);
    }

    public static int mapAutoSizeMinTextSize(PropertyMapper mapper) {
        return mapper.mapInt("autoSizeMinTextSize", 2130903115);
    }
}
