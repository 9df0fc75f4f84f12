/*
 * Sets the accessibility state description of a split button's toggle to a checked or unchecked
 * string each time its checked state changes.
 */
package unnamed;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialSplitButton;

import np.NPFog;

public final class SplitButtonCheckedListener implements MaterialButton.OnCheckedChangeListener {
    public final MaterialSplitButton splitButton;
    public SplitButtonCheckedListener(MaterialSplitButton materialSplitButton) {
        this.splitButton = materialSplitButton;
    }
    @Override
    public final void onCheckedChanged(MaterialButton materialButton, boolean isChecked) {
        int splitState = MaterialSplitButton.o;
        // The checked text comes from the Material library's strings, while the unchecked text is
        // looked up by a resource id obtained from NPFog.d.
        AndroidApiHelper.setButtonStateDescription(materialButton, this.splitButton.getResources().getString(isChecked ? R.string.mtrl_checkbox_button_checked_state_description : NPFog.d(2102215773)));
    }
}
