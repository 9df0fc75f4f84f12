/*
 * Supplies whitelist tabs to a ViewPager from two index-aligned public lists, as PagerAdapter
 * does, and defines the fragment shown on each tab. loadMatches fills each WhitelistFragment by
 * copying the values of a concurrent map and sorting them by display name. When the fragment's
 * view is created, it builds a vertical RecyclerView over that list. The caller must set activity
 * and call loadMatches before the view is created, because onCreateView hands both to the
 * WhitelistAdapter at that moment.
 */
package com.renneza.antivirus.utility.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityWhitelist;
import com.renneza.antivirus.modules.whitelist.WhitelistedMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public class WhitelistPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public WhitelistPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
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

    public static class WhitelistFragment extends Fragment {

        public ActivityWhitelist activity;
        public RecyclerView recyclerView;
        public ArrayList<WhitelistedMatch> matches = new ArrayList<>();

        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.tab_recyclerview, container, false);
            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            // The adapter receives the current list object. A later loadMatches swaps in a new
            // list, so an adapter that was already built keeps showing the old one.
            WhitelistAdapter adapter = new WhitelistAdapter(requireContext(), matches, activity);
            recyclerView.setAdapter(adapter);
            return view;
        }

        public final void loadMatches(ActivityWhitelist whitelist, ConcurrentHashMap<?, WhitelistedMatch> map) {
            // Copying the values out of the map gives a snapshot that sorting can reorder without
            // touching the map.
            matches = new ArrayList<>(map.values());
            // Sort alphabetically by name, ignoring case
            Collections.sort(matches, new Comparator<WhitelistedMatch>() {
                @Override
                public int compare(WhitelistedMatch o1, WhitelistedMatch o2) {
                    // Names are looked up on every comparison, through the whitelist argument
                    // passed in rather than the activity field.
                    return o1.getMatch().getName(whitelist).compareToIgnoreCase(o2.getMatch().getName(whitelist));
                }
            });
        }
    }
}
