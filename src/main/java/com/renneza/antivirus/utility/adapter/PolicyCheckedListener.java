/*
 * Tracks two policy checkboxes on a PolicyFragment and reports to its listener whether both are
 * checked. One instance is made per checkbox, and the index picks which flag it writes.
 */
package com.renneza.antivirus.utility.adapter;

import android.widget.CompoundButton;

public final class PolicyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final LaunchPagerAdapter.PolicyFragment policyFragment;

    public PolicyCheckedListener(LaunchPagerAdapter.PolicyFragment policyFragment, int i2) {
        this.index = i2;
        this.policyFragment = policyFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean z) {
        int i2 = this.index;
        LaunchPagerAdapter.PolicyFragment policyFragment = this.policyFragment;
        // Index 0 writes firstChecked and any other index writes secondChecked. For example, with
        // first already true, checking second reports true, and unchecking either one then reports
        // false.
        switch (i2) {
            case 0: {
                policyFragment.firstChecked = z;
                if (policyFragment.listener != null)
                    policyFragment.listener.onStateChanged(policyFragment.firstChecked && policyFragment.secondChecked);
            }
            break;
            default: {
                policyFragment.secondChecked = z;
                if (policyFragment.listener != null)
                    policyFragment.listener.onStateChanged(policyFragment.firstChecked && policyFragment.secondChecked);
            }
            break;
        }
    }
}
