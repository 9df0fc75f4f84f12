/*
 * Shows the app's whitelisted entries in up to two tabs, one from the app whitelist map and one
 * from the file whitelist map. onCreate builds a WhitelistFragment per map, copies that map's
 * values into the fragment's list, sorts it case-insensitively by display name, and gives the
 * fragment this activity as the adapter listener. A fragment is added to the pager only when its
 * list is non-empty. The tab strip is shown only when there is more than one tab, and the "none"
 * view only when there are none. Home navigation closes the screen.
 */
package com.renneza.antivirus.activity.settings.whitelist;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.whitelist.WhitelistedMatch;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.WhitelistAdapter;
import com.renneza.module.myps.utils.PagerAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import np.NPFog;

import unnamed.TabConfigurator;

/**
 * Acts as the WhitelistAdapter.WhitelistListener that each fragment hands to its adapter.
 */
public class ActivityWhitelist extends BaseActivity implements WhitelistAdapter.WhitelistListener {

    /**
     * Passed to TabConfigurator as the tab selected at start.
     */
    public static final int DEFAULT_TAB_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelist);
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        Utility.ToolbarUtility.setupToolbar(this, getString(R.string.whitelist), null);

        PagerAdapter2 pagerAdapter = new PagerAdapter2(this);

        WhitelistFragment classicFragment = new WhitelistFragment();
        {
            // Copying the values into a new ArrayList means the sort below reorders only the
            // fragment's list, never the shared map.
            ConcurrentHashMap classicWhitelist = Device.instance.getWhitelist().appWhitelist;
            classicFragment.matches = new ArrayList(classicWhitelist.values());
            // Orders entries by display name ignoring case, so "alpha", "Beta" and "gamma" sort in
            // that order whatever their capitals.
            Collections.sort(classicFragment.matches, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    WhitelistedMatch a = (WhitelistedMatch) o1;
                    WhitelistedMatch b = (WhitelistedMatch) o2;
                    Match a2 = a.getMatch();
                    Match b2 = b.getMatch();
                    return a2.getDisplayName(ActivityWhitelist.this).compareToIgnoreCase(b2.getDisplayName(ActivityWhitelist.this));
                }
            });
            // Must be set before the fragment's view is created, because onCreateView passes it to
            // the adapter.
            classicFragment.activity = ActivityWhitelist.this;
        }
        // An empty whitelist gets no tab at all, so the tab count can be zero, one or two.
        if (classicFragment.matches.size() > 0)
            pagerAdapter.addFragment(classicFragment, getString(NPFog.d(2102216185)));

        WhitelistFragment aiFragment = new WhitelistFragment();
        {
            // Same steps as the classic list above, using the file whitelist map instead.
            ConcurrentHashMap aiWhitelist = Device.instance.getWhitelist().fileWhitelist;
            aiFragment.matches = new ArrayList(aiWhitelist.values());
            Collections.sort(aiFragment.matches, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    WhitelistedMatch a = (WhitelistedMatch) o1;
                    WhitelistedMatch b = (WhitelistedMatch) o2;
                    Match a2 = a.getMatch();
                    Match b2 = b.getMatch();
                    return a2.getDisplayName(ActivityWhitelist.this).compareToIgnoreCase(b2.getDisplayName(ActivityWhitelist.this));
                }
            });
            aiFragment.activity = ActivityWhitelist.this;
        }
        // Added after the classic tab, so when both exist it is the second tab.
        if (aiFragment.matches.size() > 0)
            pagerAdapter.addFragment(aiFragment, getString(R.string.settings_db_ai_name));

        ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        ((FrameLayout) tabLayout.getParent()).setVisibility(pagerAdapter.fragments.size() > 1 ? View.VISIBLE : View.GONE);
        // attach comes after setAdapter because TabLayoutMediator needs the pager to have an
        // adapter before it can attach.
        new TabLayoutMediator(tabLayout, viewPager, new TabConfigurator(pagerAdapter, DEFAULT_TAB_INDEX)).attach();

        // Comes from the isTablet resource. The first view below is shown only when it is true.
        boolean isTabletAndLandscape = getResources().getBoolean(R.bool.isTablet);
        findViewById(NPFog.d(2102805629)).setVisibility(isTabletAndLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        // The placeholder appears only when both whitelists were empty and no fragment was added.
        findViewById(R.id.none).setVisibility(pagerAdapter.fragments.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
