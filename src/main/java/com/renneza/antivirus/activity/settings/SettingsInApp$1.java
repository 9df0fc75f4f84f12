/*
 * Pager listener for SettingsInApp that runs on each page change. It updates two icons inside
 * every child of a dot row, and shows or hides three views based on the page and on whether the
 * adapter holds one or two fragments.
 */
package com.renneza.antivirus.activity.settings;

import android.view.View;
import android.widget.LinearLayout;

import com.renneza.antivirus.utility.adapter.PagerAdapter;
import com.renneza.antivirus.utility.adapter.PagerChangeAdapter;

class SettingsInApp$1 extends PagerChangeAdapter {
    public final SettingsInApp activity;
    public final LinearLayout dotLayout;
    public final PagerAdapter adapter;

    public SettingsInApp$1(SettingsInApp preferenceActivity, PagerAdapter adapter) {
        this.activity = preferenceActivity;
        this.adapter = adapter;
        this.dotLayout = activity.findViewById(2131296389);
    }

    @Override
    public final void onPageSelected(int pos) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) dotLayout.getChildAt(i);
            View imageView = ((LinearLayout) layout.getChildAt(0)).getChildAt(1);
            View imageView2 = ((LinearLayout) layout.getChildAt(0)).getChildAt(2);
            // In manage mode the icon alphas are left untouched. Otherwise, with pos 0 the first
            // icon gets alpha 1 and the second gets 0.3, and any other page reverses them.
            if (!activity.manageMode) {
                imageView.setAlpha(pos == 0 ? 1f : 0.3f);
                imageView2.setAlpha(pos == 0 ? 0.3f : 1f);
            }
            // With two fragments this view shows only on page 0, while the next view shows on page
            // 1 or whenever there is just one fragment.
            activity.findViewById(2131296410).setVisibility(adapter.fragments.size() == 2 && pos == 0 ? View.VISIBLE : View.GONE);
            activity.findViewById(2131296408).setVisibility(adapter.fragments.size() == 1 || pos == 1 ? View.VISIBLE : View.GONE);
            try {
                // The Boolean tag gates visibility; a missing or non-Boolean tag throws, is
                // ignored, and leaves the view unchanged.
                if (adapter.fragments.size() == 2)
                    activity.findViewById(2131297216).setVisibility((boolean) activity.findViewById(2131297216).getTag() && pos == 0 ? View.VISIBLE : View.GONE);
            } catch (Exception ignored) {
            }
        }
    }
}
