/*
 * Forwards a click from another view to a stored AppCompatCheckBox by calling its performClick, so
 * the box reacts as if it had been tapped itself.
 */
package unnamed;

import com.renneza.module.myps.activity.MYPSRegister;

public final class CheckBoxClickForwarder implements android.view.View.OnClickListener {
    public final androidx.appcompat.widget.AppCompatCheckBox checkBox;
    public final int selector;

    public CheckBoxClickForwarder(androidx.appcompat.widget.AppCompatCheckBox appCompatCheckBox, int n) {
        this.selector = n;
        this.checkBox = appCompatCheckBox;
    }

    @Override
    public void onClick(android.view.View view) {
        // Every selector ends in the same performClick.
        switch (this.selector) {
            default: {
                // performClick runs the box's own click handling: its checked state flips and any
                // listener set on the box fires before onClick returns.
                this.checkBox.performClick();
                return;
            }
            case 2: {
                this.checkBox.performClick();
                return;
            }
            case 1: {
                this.checkBox.performClick();
                return;
            }
            case 0: {
                this.checkBox.performClick();
                return;
            }
        }
    }
}
