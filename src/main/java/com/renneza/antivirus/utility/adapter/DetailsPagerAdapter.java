/*
 * Provides two list fragments, one for quarantined apps and one for quarantined files, which share
 * their setup through MainFragment. Each subclass sets a layout resource and a quarantine type,
 * then delegates to the base onCreateView. That method inflates the layout, binds its views and
 * calls initAdapter. initAdapter builds a DetailsAdapter from the quarantine matches for that
 * type, and updateVisibility then switches between the empty-state layout and the list container.
 * The adapter gets whatever listener is set when initAdapter runs, so setDetailsListener has to be
 * called before the view is created for the adapter to see it.
 */
package com.renneza.antivirus.utility.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.utility.Utility;
import com.renneza.recyclerviewfastscroll.FastScroller;

import java.util.Random;

import np.NPFog;

public class DetailsPagerAdapter {
    /**
     * Background pictures for the empty state; updateVisibility picks one at random on every call,
     * so the picture can change each time visibility is refreshed.
     */
    public static final int[] imageResources = new int[]{R.drawable.empty_background_apps_1,
            R.drawable.empty_background_apps_2, R.drawable.empty_background_apps_3, R.drawable.empty_background_apps_4};

    public static class MainFragment extends Fragment {
        /**
         * Passed into every DetailsAdapter built by initAdapter; the subclasses assign it through
         * setDetailsListener.
         */
        public Home listener;
        public DetailsAdapter adapter;
        public LinearLayoutManager layoutManager;
        public RecyclerView recyclerView;
        public FastScroller fastScroller;
        public LinearLayout emptyLayout;
        public RelativeLayout listContainer;
        public ImageView backgroundImage;
        /**
         * Set by the subclass before the base onCreateView runs and used to query the quarantine;
         * MainFragment alone leaves it null.
         */
        public Quarantine.Type type;
        public final Random random = new Random();
        /**
         * Set by the subclass before inflation; MainFragment alone leaves it at 0.
         */
        public int layoutId;

        @androidx.annotation.Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
            View mainView = inflater.inflate(layoutId, container, false);

            emptyLayout = mainView.findViewById(NPFog.d(2102806202));
            backgroundImage = mainView.findViewById(NPFog.d(2102805571));
            listContainer = mainView.findViewById(NPFog.d(2102806180));

            // The info button is optional in the layout, so a layout without it simply gets no
            // click handler.
            ImageView infoButton = mainView.findViewById(NPFog.d(2102805646));
            if (infoButton != null)
                infoButton.setOnClickListener(new InfoDialogClickListener(this));

            fastScroller = mainView.findViewById(NPFog.d(2102805647));

            // Kept in a field so scrollToTop can reset the list position later.
            layoutManager = new LinearLayoutManager(requireContext());
            recyclerView = mainView.findViewById(NPFog.d(2102806433));
            recyclerView.setLayoutManager(layoutManager);
            initAdapter();
            return mainView;
        }

        public void initAdapter() {
            // Reads the current matches from the shared Device quarantine, so calling initAdapter
            // again rebuilds the list from fresh data.
            adapter = new DetailsAdapter(requireContext(), type, Device.instance.getQuarantine().getMatches(type), listener);
            recyclerView.setAdapter(adapter);
            // Any failure while setting up the auto-hiding scroller is swallowed, so the list
            // still shows and visibility is still updated.
            try {
                Utility.AnimUtility.autoHideScroller(recyclerView, fastScroller);
            } catch (Throwable ignore) {
            }

            updateVisibility();
        }

        public void updateVisibility() {
            if (backgroundImage != null) {
                int randomIndex = random.nextInt(imageResources.length);
                backgroundImage.setImageResource(imageResources[randomIndex]);
            }

            if (emptyLayout != null) {
                // The empty layout shows when there is no adapter or it has zero items; the list
                // container below uses the inverse test, so for 0 items the empty layout is
                // VISIBLE and the list is GONE, and for 3 items the reverse.
                int emptyLayoutVisibility = (adapter == null || adapter.items.size() == 0) ? View.VISIBLE : View.GONE;
                // setVisibility is only called when the value actually changes.
                if (emptyLayout.getVisibility() != emptyLayoutVisibility)
                    emptyLayout.setVisibility(emptyLayoutVisibility);
            }

            if (listContainer != null) {
                int listContainerVisibility = (adapter == null || adapter.items.size() == 0) ? View.GONE : View.VISIBLE;
                if (listContainer.getVisibility() != listContainerVisibility)
                    listContainer.setVisibility(listContainerVisibility);
            }
        }
    }

    public static class AppFragment extends MainFragment {
        @Override
        public final View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
            // Both fields must be set before super.onCreateView, which inflates layoutId and
            // queries the quarantine by type.
            layoutId = R.layout.empty_view_apps;
            type = Quarantine.Type.Apps;
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        public final DetailsAdapter getAdapter() {
            return adapter;
        }

        public final void scrollToTop(int position) {
            // Jumps to the first row with no offset.
            layoutManager.scrollToPositionWithOffset(0,0);
        }

        public final void setDetailsListener(DetailsAdapter.DetailsListener listener) {
            // The listener is cast to Home, so passing any other DetailsListener implementation
            // throws ClassCastException.
            this.listener = ((Home) listener);
        }
    }

    public static class FilesFragment extends MainFragment {
        @Override
        public final View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
            // As in AppFragment, these must be set before the base view setup reads them.
            layoutId = R.layout.empty_view_files;
            type = Quarantine.Type.Files;
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        public final DetailsAdapter getAdapter() {
            return adapter;
        }

        public final void scrollToTop(int position) {
            layoutManager.scrollToPositionWithOffset(0,0);
        }

        public final void setDetailsListener(DetailsAdapter.DetailsListener listener) {
            this.listener = ((Home) listener);
        }
    }
}
