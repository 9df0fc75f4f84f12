/*
 * Tracks two policy switches on one PolicyFragment: type 0 handles the first switch and any other
 * value the second. Each change stores the switch's state, tells the fragment's listener whether
 * both switches are now checked, and posts an UpdateButtonEvent with the same combined flag on the
 * default EventBus.
 */
package unnamed;

import android.widget.CompoundButton;

import com.renneza.antivirus.utility.UpdateButtonEvent;
import com.renneza.antivirus.utility.adapter.LaunchPagerAdapter;

import org.greenrobot.eventbus.EventBus;

public final class PolicySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final LaunchPagerAdapter.PolicyFragment fragment;

    public final int type;

    public PolicySwitchListener(LaunchPagerAdapter.PolicyFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Starts true and is cleared unless both flags are set; for example, first true and second
        // false posts false.
        boolean accepted = true;
        int i = this.type;
        LaunchPagerAdapter.PolicyFragment fragment = this.fragment;
        switch (i) {
            case 0:
                fragment.firstChecked = isChecked;
                LaunchPagerAdapter.PolicyFragment.PolicyListener listener = fragment.policyListener;
                if (listener != null) {
                    // isChecked was just written to firstChecked, so this equals the both-checked
                    // flag posted below.
                    listener.onStateChanged(isChecked && fragment.secondChecked);
                }
                if (!fragment.firstChecked || !fragment.secondChecked) {
                    accepted = false;
                }
                EventBus.getDefault().post(new UpdateButtonEvent(accepted));
                return;
            default:
                fragment.secondChecked = isChecked;
                LaunchPagerAdapter.PolicyFragment.PolicyListener secondListener = fragment.policyListener;
                if (secondListener != null) {
                    secondListener.onStateChanged(fragment.firstChecked && isChecked);
                }
                if (!fragment.firstChecked || !fragment.secondChecked) {
                    accepted = false;
                }
                EventBus.getDefault().post(new UpdateButtonEvent(accepted));
                return;
        }
    }
}
