/*
 * Keeps the EXPIRED entry in the adapter's active filters in step with a toggle, then runs the
 * filter again.
 */
package com.renneza.module.myps.activity;

import android.widget.CompoundButton;

public final class ExpiredFilterListener implements CompoundButton.OnCheckedChangeListener {
    public final GroupLicenseAdapter adapter;

    public ExpiredFilterListener(final GroupLicenseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            // The contains check stops EXPIRED from being added twice, so the single remove on
            // uncheck clears it.
            if (!adapter.activeFilters.contains(GroupLicenseAdapter.LicenseFilter.EXPIRED)) {
                adapter.activeFilters.add(GroupLicenseAdapter.LicenseFilter.EXPIRED);
            }
        } else {
            adapter.activeFilters.remove(GroupLicenseAdapter.LicenseFilter.EXPIRED);
        }
        // Filtering is rerun with an empty query string, so the updated filter set takes effect.
        new GroupLicenseAdapter$1(adapter).filter("");
    }
}
