/*
 * Links a PermissionByRiskFragment's app list to its host activity. Package taps are passed up to
 * the activity, and each finished filter updates the empty-state text and turns off the activity's
 * loading state. The active filters are read from the activity.
 */
package com.renneza.antivirus.activity.security.permission;

import android.view.View;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListInterface;
import com.renneza.antivirus.utility.AppFilter;

import java.util.ArrayList;

class RiskFragmentListListener implements PermissionAppListInterface {
    public final PermissionByRiskFragment fragment;

    public RiskFragmentListListener(PermissionByRiskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPackageSelected(String pkgName) {
        // With no activity attached, the tap is dropped.
        if (fragment.activity != null) {
            fragment.activity.onPackageSelected(pkgName);
        }
    }

    @Override
    public final void onFilterApplied() {
        try {
            final int size = fragment.adapter.filteredItems.size();
            final String query = fragment.adapter.searchQuery;

            fragment.emptyText.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            // The message depends on whether a search query is active, and the fragment's readable
            // risk name is inserted into it.
            fragment.emptyText.setText(String.format(fragment.getString(query.isEmpty() ? R.string.action_empty_app_filtered : R.string.action_empty_app_searched), fragment.getString(fragment.risk.getReadable())));

            if (fragment.activity != null) {
                fragment.activity.setLoading(false);
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public final ArrayList<AppFilter> getActiveFilters() {
        // Returns null when the fragment has no activity.
        return fragment.activity != null ? fragment.activity.filters : null;
    }
}
