/*
 * Keeps Home's pager tab in step with the selected page, but only while the panel is expanded.
 */
package com.renneza.antivirus.activity;

import androidx.viewpager2.widget.ViewPager2;

class HomePageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final Home home;

    public HomePageChangeCallback(Home home) {
        this.home = home;
    }

    @Override
    public final void onPageSelected(int position) {
        Home home = this.home;
        if (home.isPanelExpanded()) home.updatePagerTab(position, false);
    }
}
