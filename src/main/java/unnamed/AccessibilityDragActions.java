/*
 * Static accessors that hand out the platform's drag-and-drop accessibility actions (start, drop
 * and cancel), so callers reach these framework constants through one class.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Abstract, holding only static methods.
 */
public abstract class AccessibilityDragActions {

    public static AccessibilityNodeInfo.AccessibilityAction getDragStartAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getDragDropAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getDragCancelAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL;
    }
}
