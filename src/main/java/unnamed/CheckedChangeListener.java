/*
 * Keeps a confirm button in step with a checkbox. When the box is checked the button is enabled at
 * full opacity; when unchecked it is disabled and dimmed to 0.6. Kind 1 treats the target as a
 * MYPSDelete screen, and every other kind, including 2, treats it as MYPSRegister.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.renneza.module.myps.activity.MYPSDelete;
import com.renneza.module.myps.activity.MYPSRegister;

import np.NPFog;

/**
 * Checked-state handler: kinds 1 and 2 gate the confirm button on a checkbox.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public CheckedChangeListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i2 = this.kind;
        KeyEvent.Callback obj = this.target;
        // This is the alpha for the unchecked state; it is raised to 1.0 only when isChecked is
        // true.
        float f = 0.6f;

        switch (i2) {
            case 1:
                MYPSDelete myPSDelete = (MYPSDelete) obj;
                // The button id comes from NPFog.d and is looked up twice, once to enable the
                // button and once to set its alpha.
                int deleteButtonId = NPFog.d(2102805701);
                myPSDelete.findViewById(deleteButtonId).setEnabled(isChecked);
                View findViewById = myPSDelete.findViewById(deleteButtonId);
                if (isChecked) {
                    f = 1.0f;
                }
                findViewById.setAlpha(f);
                return;
            default:
                MYPSRegister myPSRegister = (MYPSRegister) obj;
                int registerButtonId = NPFog.d(2102806189);
                myPSRegister.findViewById(registerButtonId).setEnabled(isChecked);
                View findViewById2 = myPSRegister.findViewById(registerButtonId);
                if (isChecked) {
                    f = 1.0f;
                }
                findViewById2.setAlpha(f);
        }
    }
}
