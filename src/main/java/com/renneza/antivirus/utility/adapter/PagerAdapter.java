/*
 * Backs a ViewPager with tabs that callers fill by appending to two public lists. Each page's
 * fragment and its title share an index, and the page count comes from the fragments list alone.
 */
package com.renneza.antivirus.utility.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * Must stay at least as long as fragments, because a missing title makes getPageTitle throw
     * IndexOutOfBoundsException for that position.
     */
    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }
}
