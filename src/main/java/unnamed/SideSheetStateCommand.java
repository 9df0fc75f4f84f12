/*
 * Accessibility action that, when performed, passes a target state fixed at construction to the
 * side-sheet behavior's e method. It always reports the action as handled.
 */
package unnamed;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetStateCommand implements AccessibilityViewCommand {

    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetStateCommand(SideSheetBehavior sideSheetBehavior, int state) {
        this.behavior = sideSheetBehavior;
        this.state = state;
    }

    @Override
    public final boolean a(View view) {
        this.behavior.e(this.state);
        return true;
    }
}
