/*
 * Gives each tab the custom tab_title layout and sets its text from the adapter's titles at the
 * tab's position.
 */
package com.renneza.module.myps.activity;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.module.myps.R;

import np.NPFog;

public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final MYPSPagerAdapter adapter;

    public TabTitleStrategy(final MYPSPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onConfigureTab(final TabLayout.Tab tab, final int position) {
        tab.setCustomView(R.layout.tab_title);
        final View customView = tab.getCustomView();
        if (customView != null) {
            final TextView titleView = customView.findViewById(NPFog.d(2102805801));
            // If either view is missing, the text is simply not set; titles needs an entry for
            // every tab position.
            if (titleView != null) titleView.setText(adapter.titles.get(position));
        }
    }
}
