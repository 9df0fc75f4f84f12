/*
 * Builds the whitelist screen from the device's stored whitelist, which has two separate lists:
 * installed entries and on-device entries. Each non-empty list gets its own fragment page in a
 * swipeable pager. The tab strip and the empty-state view are shown or hidden depending on how
 * many pages were added. The activity passes itself to each fragment so the fragment can report
 * back through the WhitelistListener interface. The toolbar's home button closes the screen.
 */
package com.renneza.antivirus.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.WhitelistAdapter;
import com.renneza.antivirus.utility.adapter.WhitelistPagerAdapter;
import com.renneza.antivirus.utility.view.CustomViewPager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ActivityWhitelist extends BaseActivity implements WhitelistAdapter.WhitelistListener {

    public static final int INDEX_NONE = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_whitelist);
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(R.string.whitelist), null);

        // Each fragment loads its matches before any page is added, because the size checks below
        // decide whether it gets a page at all.
        WhitelistPagerAdapter.WhitelistFragment installedFragment = new WhitelistPagerAdapter.WhitelistFragment();
        installedFragment.loadMatches(this, Device.instance.getWhitelist().installed);
        installedFragment.activity = this;
        WhitelistPagerAdapter.WhitelistFragment onDeviceFragment = new WhitelistPagerAdapter.WhitelistFragment();
        onDeviceFragment.loadMatches(this, Device.instance.getWhitelist().onDevice);
        onDeviceFragment.activity = this;

        WhitelistPagerAdapter adapter = new WhitelistPagerAdapter(getSupportFragmentManager());
        // Only non-empty lists become pages, so the pager may hold zero, one or two fragments.
        // Titles are added in the same order as fragments, which keeps each tab label on the right
        // page.
        if (installedFragment.matches.size() > 0) {
            String title = getString(R.string.installed);
            adapter.fragments.add(installedFragment);
            adapter.titles.add(title);
        }
        if (onDeviceFragment.matches.size() > 0) {
            String title = getString(R.string.onDevice);
            adapter.fragments.add(onDeviceFragment);
            adapter.titles.add(title);
        }

        CustomViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        SmartTabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setViewPager(viewPager);
        // The tab strip is shown only when there are two pages; with a single page there is
        // nothing to switch between.
        tabLayout.setVisibility(adapter.fragments.size() > 1 ? View.VISIBLE : View.GONE);
        // With no pages the pager is left empty and the whitelistEmpty view is shown in its place.
        findViewById(R.id.whitelistEmpty).setVisibility(adapter.fragments.size() <= 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow arrives with the platform home id, and selecting it closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_filter) {
            SlidingUpPanelLayout.PanelState panelState = SlidingUpPanelLayout.PanelState.EXPANDED;
            throw null;
        }
        return super.onOptionsItemSelected(item);
    }

}
