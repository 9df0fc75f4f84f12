package unnamed;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.renneza.antivirus.activity.Home;

import np.NPFog;

/**
 * Toggles an option of the Home scan sheet. Kind 1 switches the deep option of the custom folder
 * scan (the checked state of the sheet's scan button, which CustomScanSelectorListener reads); it does nothing unless
 * the option is allowed.
 */
public final class HomeToggleClickListener implements View.OnClickListener {
    public final Home home;
    public final boolean allowed;
    public final int kind;

    public HomeToggleClickListener(Home home, boolean allowed, int kind) {
        this.home = home;
        this.allowed = allowed;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                if (!allowed) return;
                MaterialButton button = (MaterialButton) home.bottomSheetDialog.findViewById(NPFog.d(2102805858));
                if (button != null) {
                    button.setChecked(!button.isChecked());
                }
                return;
            }
        }
    }
}
