/*
 * Supplies the activity's ViewPager2 with pre-built fragments. The caller fills the fragments and
 * titles lists in matching order before attaching the adapter. Licenses loads license groups
 * through the activity's MYPS helper, guarded by a loading flag and an activity check. Settings
 * wires five rows to SettingsClickListener, numbered 0 to 4.
 */
package com.renneza.module.myps.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.renneza.module.myps.MYPS;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import np.NPFog;

import unnamed.ClickActionListener;
import unnamed.SettingsClickListener;

public class MYPSPagerAdapter extends FragmentStateAdapter {

    /**
     * The title and fragment lists are index-aligned, and the page count is the size of fragments.
     */
    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public MYPSPagerAdapter(MYPSMain main) {
        super(main);
    }

    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        // Returns the exact instance the caller registered, so the activity's licensesFragment and
        // settingsFragment fields refer to the fragments actually shown.
        return this.fragments.get(position);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    /**
     * Shared base that carries the activity back-reference and a weak self-reference used for the
     * activity checks.
     */
    public static class General extends Fragment {

        public MYPSMain mainActivity;
        /**
         * This stays null until onAttach runs. isFragmentActive treats the resulting failure as inactive.
         */
        public WeakReference<Fragment> fragmentRef;

        @Override
        public void onAttach(@NonNull Context attachContext) {
            super.onAttach(attachContext);
            fragmentRef = new WeakReference<>(this);
        }
    }

    public static class Licenses extends General {

        public RecyclerView recyclerView;
        public ProgressBar progressBar;
        public LinearLayout emptyView;
        /**
         * Stays true from the moment a request starts until a callback or a start failure clears
         * it, so overlapping requests are refused.
         */
        public boolean loading = false;

        @Nullable
        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated without a parent, so layout parameters from a container are not applied to
            // the root.
            View rootView = inflater.inflate(NPFog.d(2102609276), null);

            recyclerView = rootView.findViewById(NPFog.d(2102806178));
            LinearLayoutManager llm = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(llm);

            progressBar = rootView.findViewById(NPFog.d(2102806415));
            // The progress bar stays visible until one of the load callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);

            emptyView = rootView.findViewById(NPFog.d(2102806495));
            emptyView.setVisibility(View.GONE);

            rootView.findViewById(NPFog.d(2102806241)).setOnClickListener(retryClickListener);

            return rootView;
        }

        /**
         * True only when the fragment has been attached, is added, visible and not being removed.
         */
        public final boolean isFragmentActive() {
            try {
                Fragment fragment = fragmentRef.get();
                return fragment != null && fragment.isAdded() && !fragment.isHidden() && !fragment.isRemoving();
            } catch (Throwable t) {
                return false;
            }
        }

        public final void loadLicenses() {
            // Refuses to start when the fragment is inactive or a request is already in flight.
            // The empty view is hidden before the new request starts.
            if (!isFragmentActive() || loading) return;
            loading = true;
            emptyView.setVisibility(View.GONE);
            try {
                MYPS myPS = mainActivity.getMyps();
                myPS.getGroupedLicenses(new MYPSPagerAdapter$Licenses$1(this));
            } catch (Throwable t) {
                loading = false;
            }
        }

        /**
         * As a field initializer this is created at construction, so it already exists when
         * onCreateView assigns it to the retry button.
         */
        public final ClickActionListener retryClickListener = new ClickActionListener(6, this);
    }

    public static class Settings extends General {

        @Nullable
        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(NPFog.d(2102609279), null);

            rootView.findViewById(NPFog.d(2102805883)).setOnClickListener(new SettingsClickListener(this, 0));
            rootView.findViewById(NPFog.d(2102806350)).setOnClickListener(new SettingsClickListener(this, 1));
            rootView.findViewById(NPFog.d(2102806481)).setOnClickListener(new SettingsClickListener(this, 2));

            rootView.findViewById(NPFog.d(2102806161)).setOnClickListener(new SettingsClickListener(this, 3));
            rootView.findViewById(NPFog.d(2102806037)).setOnClickListener(new SettingsClickListener(this, 4));

            return rootView;
        }
    }

    /**
     * Implemented by MYPSMain so the pager's adapters can ask it to open the bottom sheet for one
     * license group.
     */
    public interface Listener {
        void showGroupLicenses(String label, ArrayList activations);
    }
}
