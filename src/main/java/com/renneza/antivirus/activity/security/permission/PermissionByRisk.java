/*
 * Shows apps in four tabs by permission risk (high, medium, low, none), with one
 * PermissionByRiskFragment per tab, narrowed by system and non-system filters. onCreate reads the
 * filters from preferences, builds the fragments into a PagerAdapter2, hides the pager behind a
 * loading view and runs a RiskRatingTask on a Needle background thread. setLoading(false), reached
 * through onFilterApplied, schedules a delayed action 200 ms later. The fragments and filters
 * lists are public and shared with helper listener classes, and getActiveFilters hands out the
 * live filters list. Selecting a package opens PermissionAppDetail.
 */
package com.renneza.antivirus.activity.security.permission;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListInterface;
import com.renneza.antivirus.utility.AppFilter;
import com.renneza.module.myps.utils.PagerAdapter2;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import needle.Needle;
import needle.UiRelatedTask;

import np.NPFog;

import unnamed.BottomSheetShowListener;
import unnamed.ClickActionListener;
import unnamed.DelayedAction;
import unnamed.FocusChangeListener;
import unnamed.MultiClickListener;
import unnamed.SwitchingCallback;

public class PermissionByRisk extends BaseActivity implements PermissionAppListInterface {

    /**
     * Filled in tab order (HIGH, MEDIUM, LOW, NO), so index i is the fragment at pager position i.
     */
    public final ArrayList<PermissionByRiskFragment> fragments = new ArrayList<>();
    /**
     * getActiveFilters returns this same instance, so a caller that changes the list changes this
     * activity's filter state; onCreate leaves at least one entry in it.
     */
    public final ArrayList<AppFilter> filters = new ArrayList<>();
    public final HashMap<String, String> appLabels = new HashMap<>();
    /**
     * Created while the activity is built, so it posts to the main thread; it only carries the
     * delayed reveal and is cleared in setLoading and onDestroy.
     */
    public final Handler handler = new Handler();

    public ViewPager2 pager;
    public TabLayout tabLayout;

    public OnBackPressedCallback backCallback;
    public SearchView searchView;

    /**
     * Kept so onDestroy can cancel the load.
     */
    public UiRelatedTask<Void> loadTask;

    /**
     * Null until assigned outside the methods shown, hence the null check in
     * onConfigurationChanged.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheet;

    public static final int DEFAULT_POSITION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609183));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216178)));

        // Non-system apps default to shown; the System filter needs both preferences true, and
        // each of those defaults to false.
        if (tinyDB.prefs.getBoolean("allowed_apps_show_non_system", true)) filters.add(AppFilter.NonSystem);
        if (tinyDB.prefs.getBoolean("allowed_apps_show_system", false) && tinyDB.prefs.getBoolean("warn_apps_show_system", false))
            filters.add(AppFilter.System);

        /* Ensure filters is not empty */
        if (filters.isEmpty()) {
            // Example: with allowed_apps_show_non_system false and the system preferences off,
            // filters would be empty, so it becomes [NonSystem].
            filters.add(AppFilter.NonSystem);
        }

        final PagerAdapter2 adapter = new PagerAdapter2(this);
        // This order fixes the tab positions; reordering needs matching changes in
        // RiskTabIndicatorCallback and in thenDoUiRelatedWork.
        final PermissionRisk[] permissionRisks = {
                PermissionRisk.HIGH,
                PermissionRisk.MEDIUM,
                PermissionRisk.LOW,
                PermissionRisk.NO,
        };

        /* Set and localize the Tab titles */
        for (PermissionRisk risk : permissionRisks) {
            // Starts with the HIGH title so titleStr holds a string even if a risk matches none of
            // the branches below.
            String titleStr = getString(NPFog.d(2102215901));
            if (risk == PermissionRisk.HIGH) titleStr = getString(NPFog.d(2102215901));
            else if (risk == PermissionRisk.MEDIUM) titleStr = getString(NPFog.d(2102215764));
            else if (risk == PermissionRisk.LOW) titleStr = getString(NPFog.d(2102215835));
            else if (risk == PermissionRisk.NO) titleStr = getString(NPFog.d(2102216634));

            PermissionByRiskFragment fragment = new PermissionByRiskFragment();
            // Risk and back-reference are plain fields set before the fragment reaches the
            // adapter; the fragment reads them later.
            fragment.activity = this;
            fragment.risk = risk;

            // Pages are added in loop order, which fixes each tab's position and title.
            adapter.addFragment(fragment, titleStr);

            fragments.add(fragment);
        }

        pager = findViewById(NPFog.d(2102806388));
        tabLayout = findViewById(NPFog.d(2102806462));

        /* Change the color of the tab indicator according to the selected page */
        pager.registerOnPageChangeCallback(new RiskTabIndicatorCallback(this));

        // The two extra views are shown only when the isTablet resource is true; otherwise they
        // take no space (GONE).
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        View apps_root = findViewById(NPFog.d(2102805629));
        apps_root.setVisibility(isTablet ? View.VISIBLE : View.GONE);

        View apps_children = findViewById(NPFog.d(2102806186));
        apps_children.setVisibility(isTablet ? View.VISIBLE : View.GONE);

        // The pager and tabs stay hidden from here until a later setLoading(false).
        setLoading(true);
        loadTask = new RiskRatingTask(this, adapter);
        // UiRelatedTask does its work off the main thread and then runs its UI step on the main
        // thread; it receives the adapter built above.
        Needle.onBackgroundThread().withTaskType("load-apps").execute(loadTask);

        backCallback = new RiskSearchBackCallback(this);
        // Registered with this activity as lifecycle owner, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (bottomSheet != null) {
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            final int height = dm.heightPixels;

            // Recomputed on each configuration change because heightPixels changes with rotation;
            // e.g. 2000 px tall gives a peek of 1200 px.
            final int peekHeight = (int) (height * 0.6D);
            bottomSheet.setPeekHeight(peekHeight);
        }
    }

    public final void setLoading(final boolean loading) {
        // Clearing first stops a reveal scheduled by an earlier call from firing after loading
        // starts again, and repeated false calls restart the 200 ms wait.
        handler.removeCallbacksAndMessages(null);

        if (loading) {
            // INVISIBLE rather than GONE keeps the pager and tab strip in the layout while the
            // loading view shows.
            pager.setVisibility(View.INVISIBLE);
            ((FrameLayout) tabLayout.getParent()).setVisibility(View.INVISIBLE);

            findViewById(NPFog.d(2102806506)).setVisibility(View.VISIBLE);
        } else {
            // Nothing is made visible here; the else branch only posts a DelayedAction to run 200
            // ms later.
            handler.postDelayed(new DelayedAction(10, this), 200);
        }
    }

    @Override
    public final void onFilterApplied() {
        // A filter change only ends the loading state here; this method starts no new load.
        setLoading(false);
    }

    @Override
    public final void onPackageSelected(final String pkgName) {
        // The detail screen receives the package under the "pkgName" extra.
        startActivityWithTransition(new Intent(this, PermissionAppDetail.class).putExtra("pkgName", pkgName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // Asks the background load to stop; the handler is then cleared so no delayed reveal
            // runs against a destroyed activity.
            loadTask.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_permission_app_list, menu);

        // Assumes the action_search item's action view is a SearchView.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // If the inner text field is not found, the NullPointerException ends this block early, so
        // the remaining styling and all search listeners are skipped while the menu still shows.
        try {
            EditText et = searchView.findViewById(NPFog.d(2102806098));
            et.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            et.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextGray));

            // Lets the expanded search field fill the toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint(getString(NPFog.d(2102216371)) + "...");
            searchView.setOnCloseListener(new SwitchingCallback(13, this));
            searchView.setOnSearchClickListener(new ClickActionListener(8, this));

            searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(2, this));
            searchView.setOnQueryTextListener(new RiskSearchListener(this));
        } catch (NullPointerException ignored) {
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.show_options) {
            // A new sheet is built on every tap; each row's background reflects whether its filter
            // is in filters at that moment.
            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.fullWhiteDialog);
            dialog.setContentView(NPFog.d(2102609307));

            dialog.setOnShowListener(new BottomSheetShowListener(4, this));

            View showNonSystem = dialog.findViewById(NPFog.d(2102806224));
            AppFilter nonSystemFilter = AppFilter.NonSystem;
            // The dialog's findViewById can return null, so each row is set up only if present.
            if (showNonSystem != null) {
                showNonSystem.setBackgroundResource(filters.contains(nonSystemFilter) ? R.drawable.rounded_background_corners_top_selected : R.drawable.rounded_background_corners_top);
                showNonSystem.setOnClickListener(new MultiClickListener(this, nonSystemFilter, showNonSystem, 4));
            }

            View showSystem = dialog.findViewById(NPFog.d(2102806051));
            AppFilter systemFilter = AppFilter.System;
            if (showSystem != null) {
                showSystem.setBackgroundResource(filters.contains(systemFilter) ? R.drawable.rounded_background_corners_top_selected : R.drawable.rounded_background_corners_top);
                showSystem.setOnClickListener(new MultiClickListener(this, systemFilter, showSystem, 4));
            }

            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Search mode hides the toolbar's home button; true brings it back.
     */
    public final void updateSearchMode(final boolean showHome) {
        final ActionBar actionBar = getSupportActionBar();
        // Does nothing when the activity has no support action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHome);
            actionBar.setDisplayShowHomeEnabled(showHome);
        }
    }

    @Override
    public final ArrayList<AppFilter> getActiveFilters() {
        // The live list, not a copy.
        return filters;
    }
}
