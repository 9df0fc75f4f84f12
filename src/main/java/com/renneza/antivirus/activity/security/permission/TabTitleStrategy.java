/*
 * Gives each tab a custom view inflated from tab_title, with its text taken from the adapter's
 * titles at the tab's position.
 */
package com.renneza.antivirus.activity.security.permission;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.antivirus.R;
import com.renneza.module.myps.utils.PagerAdapter2;

import np.NPFog;

public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final PagerAdapter2 adapter;

    public TabTitleStrategy(PagerAdapter2 pagerAdapter2) {
        this.adapter = pagerAdapter2;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        tab.setCustomView(R.layout.tab_title);
        View view = tab.getCustomView();
        // If the custom view or its text view is missing, the tab keeps an empty title instead of
        // throwing.
        if (view != null) {
            TextView textView = (TextView) view.findViewById(NPFog.d(2102805801));
            if (textView != null) {
                // Position i must have an entry in titles, so there must be at least as many
                // titles as tabs.
                textView.setText((CharSequence) this.adapter.titles.get(i));
            }
        }
    }
}
