/*
 * Applies the PermissionByRisk search text to the adapter of every risk page. Pages whose fragment
 * or adapter does not exist yet are skipped.
 */
package com.renneza.antivirus.activity.security.permission;

import androidx.appcompat.widget.SearchView;

import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;

import java.util.ArrayList;

class RiskSearchListener implements SearchView.OnQueryTextListener {
    public final PermissionByRisk parent;

    public RiskSearchListener(PermissionByRisk parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        final ArrayList<PermissionByRiskFragment> fragments = parent.fragments;
        for (PermissionByRiskFragment fragment : fragments) {
            if (fragment == null) continue;

            final PermissionAppListAdapter adapter = fragment.adapter;
            if (adapter == null) continue;
            // On submit, an adapter whose searchQuery already equals the text is not filtered
            // again, which avoids repeating the filter that typing applied. searchQuery must be
            // non-null here.
            if (adapter.searchQuery.equals(query)) continue;

            adapter.getFilter().filter(query);
        }

        // Clearing focus ends editing after the submit.
        parent.searchView.clearFocus();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        final ArrayList<PermissionByRiskFragment> fragments = parent.fragments;
        for (PermissionByRiskFragment fragment : fragments) {
            if (fragment == null) continue;

            final PermissionAppListAdapter adapter = fragment.adapter;
            if (adapter == null) continue;

            // Every text change re-filters each adapter without the equality check.
            adapter.getFilter().filter(query);
        }
        return true;
    }
}
