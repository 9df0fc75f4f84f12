/*
 * Static pass-through wrappers over Android framework members for inset edges, color-state
 * drawables, TLS application-protocol negotiation (ALPN), notification delegation, system bar
 * contrast, RenderNode recording and view inspector property mapping. The RenderNode helpers
 * follow the order that RenderNode requires: set the position, begin recording to get a canvas,
 * draw on it, end recording, and then draw the node onto a hardware canvas. Each read* method
 * registers one named attribute with an inspector PropertyMapper. Its int result is the property
 * id the mapper assigns, not the attribute's value, even for boolean, float, gravity and object
 * properties.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.inspector.PropertyMapper;

import java.util.Set;
import java.util.function.IntFunction;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/** Compatibility shim routines */
public abstract class AndroidCompatHelper {

  public static int getBottomInset(Insets insets) {
    return insets.bottom;
  }

  public static int readDividerPadding(PropertyMapper propertyMapper) {
    // The second argument is the attribute resource id, and the name string is what inspection
    // tools display.
    return propertyMapper.mapInt("dividerPadding", 2130903480);
  }

  public static ColorStateList getDrawableColorStateList(ColorStateListDrawable drawable) {
    return drawable.getColorStateList();
  }

  public static String getApplicationProtocol(SSLSocket sslSocket) {
    // Returns null while no protocol has been chosen yet (for example before the handshake) and an
    // empty string when ALPN was not used.
    return sslSocket.getApplicationProtocol();
  }

  public static String getNotificationDelegate(NotificationManager manager) {
    return manager.getNotificationDelegate();
  }

  public static void delegateNotificationsToPlayServices(NotificationManager manager) {
    // Names a fixed package as this app's notification delegate; getNotificationDelegate reads the
    // value back.
    manager.setNotificationDelegate("com.google.android.gms");
  }

  public static int getLeftInset(Insets insets) {
    return insets.left;
  }

  public static void setNodePosition(RenderNode node, int w, int h) {
    // Places the node at the origin with width w and height h; beginNodeRecording should get the
    // same size so the recorded drawing fills the node.
    node.setPosition(0, 0, w, h);
  }

  public static RecordingCanvas beginNodeRecording(RenderNode node, int w, int h) {
    // Each begin must be matched by endNodeRecording before the node is drawn or recorded again,
    // and the returned canvas is only valid until then.
    return node.beginRecording(w, h);
  }

  public static int getTopEdge(Insets insets) {
    return insets.top;
  }

  public static void disableStatusBarContrast(Window window) {
    // With enforcement off, the system adds no contrast scrim behind a translucent status bar; the
    // navigation bar helper below turns enforcement on instead.
    window.setStatusBarContrastEnforced(false);
  }

  public static void setSslApplicationProtocols(SSLParameters params, String[] protocols) {
    // Names are listed in preference order for ALPN during the TLS handshake.
    params.setApplicationProtocols(protocols);
  }

  public static int getTopInset(Insets insets) {
    return insets.top;
  }

  public static int getBottomEdge(Insets insets) {
    return insets.bottom;
  }

  public static ColorStateListDrawable asColorStateListDrawable(Drawable drawable) {
    // Unchecked cast; a drawable of any other type throws ClassCastException.
    return (ColorStateListDrawable) drawable;
  }

  public static void drawRenderNodeOnCanvas(Canvas canvas, RenderNode node) {
    // Drawing a RenderNode needs a hardware-accelerated canvas.
    canvas.drawRenderNode(node);
  }

	public static void endNodeRecording(RenderNode node) {
		node.endRecording();
	}

  public static void drawRenderNodeToCanvas(Canvas canvas, RenderNode node) {
    canvas.drawRenderNode(node);
  }

  public static int getRightEdge(Insets insets) {
    return insets.right;
  }

  public static int readBaselineAligned(PropertyMapper propertyMapper) {
    return propertyMapper.mapBoolean("baselineAligned", android.R.attr.baselineAligned);
  }

  public static int getRightInset(Insets insets) {
    return insets.right;
  }

  public static void enableNavigationBarContrast(Window window) {
    window.setNavigationBarContrastEnforced(true);
  }

  public static int readBaselineAlignedChildIndex(PropertyMapper propertyMapper) {
    return propertyMapper.mapInt("baselineAlignedChildIndex", android.R.attr.baselineAlignedChildIndex);
  }

  public static int readOrientation(PropertyMapper propertyMapper, IntFunction<String> f) {
    // f turns a stored int value into the name that inspection tools show.
    return propertyMapper.mapIntEnum("orientation", android.R.attr.orientation, f);
  }

  public static int readMeasureWithLargestChild(PropertyMapper propertyMapper) {
    return propertyMapper.mapBoolean("measureWithLargestChild", 2130903979);
  }

  public static int readIconPadding(PropertyMapper propertyMapper) {
    return propertyMapper.mapInt("iconPadding", 2130903689);
  }

  public static int readGravity(PropertyMapper propertyMapper) {
    return propertyMapper.mapGravity("gravity", android.R.attr.gravity);
  }

  public static int readDivider(PropertyMapper propertyMapper) {
    return propertyMapper.mapObject("divider", 2130903472);
  }

  public static int readWeightSum(PropertyMapper propertyMapper) {
    return propertyMapper.mapFloat("weightSum", android.R.attr.weightSum);
  }

  public static int readShowDividers(PropertyMapper propertyMapper, IntFunction<Set<String>> f) {
    // f turns the stored bit flags into the set of names of the flags that are set.
    return propertyMapper.mapIntFlag("showDividers", 2130904209, f);
  }
}
