/*
 * Receives the result of the grouped-licenses request that Licenses.loadLicenses starts, and
 * either shows the groups or shows the empty view.
 */
package com.renneza.module.myps.activity;

import android.view.View;

import com.renneza.module.myps.listener.UserLicensesGroupListener;

import java.util.Collection;

class MYPSPagerAdapter$Licenses$1 implements UserLicensesGroupListener {
    public final MYPSPagerAdapter.Licenses fragment;

    public MYPSPagerAdapter$Licenses$1(MYPSPagerAdapter.Licenses fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGroupsLoaded(Collection groups) {
        // The loading flag is cleared before the activity check so that a fragment which went
        // inactive can still start a later load.
        fragment.loading = false;
        if (!fragment.isFragmentActive()) {
            return;
        }
        LicensesAdapter adapter = new LicensesAdapter(fragment.requireContext(), groups, fragment.mainActivity);
        fragment.recyclerView.setAdapter(adapter);
        fragment.progressBar.setVisibility(View.GONE);
        // The empty view appears exactly when the adapter ended up with zero groups.
        fragment.emptyView.setVisibility(adapter.groups.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onFinished() {
        fragment.loading = false;
        if (!fragment.isFragmentActive()) {
            return;
        }
        // Ending without groups detaches any previous list so stale rows are not left under the
        // empty view.
        fragment.recyclerView.setAdapter(null);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.emptyView.setVisibility(View.VISIBLE);
    }
}
