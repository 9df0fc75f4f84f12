/*
 * Maps the pager's four positions to risk colours in the order RiskRatingTask fills the tabs:
 * HIGH, MEDIUM, LOW, then NO at index 3. The tab layout is read from the activity on each
 * selection, so it must be set before the first page is selected.
 */
package com.renneza.antivirus.activity.security.permission;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.renneza.antivirus.R;

/**
 * Colours the tab indicator to match the risk of the page at position; other positions leave the
 * colour unchanged.
 */
class RiskTabIndicatorCallback extends ViewPager2.OnPageChangeCallback {
    public final PermissionByRisk parent;

    public RiskTabIndicatorCallback(PermissionByRisk parent) {
        this.parent = parent;
    }

    @Override
    public final void onPageSelected(final int position) {
        // Position 0 gets the high colour because thenDoUiRelatedWork puts HIGH apps into
        // fragments.get(0).
        if (position == 0) {
            parent.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(parent, R.color.colorHigh));
        } else if (position == 1) {
            parent.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(parent, R.color.colorMedium));
        } else if (position == 2) {
            parent.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(parent, R.color.colorLow));
        } else if (position == 3) {
            parent.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(parent, R.color.colorClean));
        }
    }
}
