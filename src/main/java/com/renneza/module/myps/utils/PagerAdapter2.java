package com.renneza.module.myps.utils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages are shown in the order they were added, and titles share their indices with fragments.
 */
public class PagerAdapter2 extends FragmentStateAdapter {
    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public PagerAdapter2(@NonNull AppCompatActivity activity) {
        super(activity);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The stored instance is returned, so a position always gets the same fragment object, not
        // a new one.
        return fragments.get(position);
    }

    // Ids name the stored instances: fragments that the system restores after a recreation (a
    // rotation, a new language) carry older ids, so they are dropped and the stored ones shown.
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : fragments) {
            if (System.identityHashCode(fragment) == itemId) return true;
        }
        return false;
    }
}
