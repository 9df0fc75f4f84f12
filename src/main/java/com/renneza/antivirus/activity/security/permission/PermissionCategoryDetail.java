/*
 * Lists the installed apps tied to one permission category, which is passed in the launching
 * intent, across three RecyclerViews. onCreate builds the starting filter set from saved
 * preferences, fills the header, and shows a loading state before starting CategoryAppsTask on a
 * background thread. Toggling an option in the filter sheet changes activeFilters in place and
 * re-runs each adapter's filter with that adapter's current search query. The onFilterApplied
 * callback ends the loading state through a 200 ms delayed reveal posted on the shared handler.
 * onDestroy cancels both the task and that pending reveal.
 */
package com.renneza.antivirus.activity.security.permission;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListInterface;
import com.renneza.antivirus.utility.AppFilter;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

import np.NPFog;

public class PermissionCategoryDetail extends BaseActivity implements PermissionAppListInterface {
    public static final int ZERO;

    /**
     * getActiveFilters returns this list by reference, so callers see toggles made in the filter
     * sheet without receiving a copy.
     */
    public final ArrayList<AppFilter> activeFilters = new ArrayList<>();
    /**
     * The handler only ever holds the delayed list reveal from setLoading. It is cleared on every
     * setLoading call and in onDestroy.
     */
    public final Handler handler = new Handler();

    public PermissionCategory category;

    /**
     * Kept so onDestroy can cancel the load if the screen closes first.
     */
    public UiRelatedTask loadTask;
    public SearchView searchView;

    /**
     * These adapters may still be null when a filter is toggled, so each one is checked before it
     * is refiltered.
     */
    public PermissionAppListAdapter allowedAdapter, unknownAdapter, deniedAdapter;

    public RecyclerView allowedRecycler, unknownRecycler, deniedRecycler;

    /**
     * Set only when the filter sheet is shown. It stays null until then, and
     * onConfigurationChanged skips it while null.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    static {
        ZERO = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609177));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        // If the extra is absent, the activity shows a toast and finishes. The return keeps the
        // rest of the setup from running with a null category.
        category = (PermissionCategory) getIntent().getSerializableExtra("category");
        if (category == null) {
            ToastUtility.showToastSafely(this, getString(NPFog.d(2102215971)));
            finish();
            return;
        }

        // On a fresh install only NonSystem is active. System needs both flags true, and each
        // defaults to false.
        SharedPreferences preferences = tinyDB.prefs;
        if (preferences.getBoolean("allowed_apps_show_non_system", true))
            activeFilters.add(AppFilter.NonSystem);
        if (preferences.getBoolean("allowed_apps_show_system", false) &&
                preferences.getBoolean("warn_apps_show_system", false))
            activeFilters.add(AppFilter.System);
        if (activeFilters.isEmpty()) {
        }

        Utility.ToolbarUtility.setupToolbar(this, getString(category.getReadableName()), null);

        ((ImageView) findViewById(NPFog.d(2102805584))).setImageResource(category.getIcon());
        ((TextView) findViewById(NPFog.d(2102804943))).setText(getString(category.getReadableName()));

        // An empty label hides the description view instead of leaving a blank gap.
        final String description = PermissionStruct.getPermissionLabel(this, category.toString());
        TextView descriptionView = ((TextView) findViewById(NPFog.d(2102806046)));
        descriptionView.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
        descriptionView.setText(description);

        MainButton deviceSettings = (MainButton) findViewById(NPFog.d(2102806240));
        deviceSettings.setContentPadding(Utility.dpToPx(this, 15.0), Utility.dpToPx(this, 10.0), Utility.dpToPx(this, 15.0), Utility.dpToPx(this, 10.0));
        deviceSettings.setText(getString(NPFog.d(2102216392)));
        // Opens the general device settings screen, not a page for this category or app.
        deviceSettings.setOnClickListener(view -> startActivityWithTransition(new Intent(Settings.ACTION_SETTINGS)));

        allowedRecycler = findViewById(NPFog.d(2102806433));
        allowedRecycler.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, refiltered rows appear without change animations. The same
        // applies to the two lists below.
        allowedRecycler.setItemAnimator(null);

        unknownRecycler = findViewById(NPFog.d(2102806435));
        unknownRecycler.setLayoutManager(new LinearLayoutManager(this));
        unknownRecycler.setItemAnimator(null);

        deniedRecycler = findViewById(NPFog.d(2102806434));
        deniedRecycler.setLayoutManager(new LinearLayoutManager(this));
        deniedRecycler.setItemAnimator(null);

        // The loading state is shown before the task starts, so the lists are hidden until a
        // filter result arrives.
        setLoading(true);
        loadTask = new CategoryAppsTask(this);
        BackgroundThreadExecutor executor = Needle.onBackgroundThread();
        executor.withTaskType("load-apps-detail");
        executor.execute(loadTask);
    }

    @Override
    public final void onFilterApplied() {
        // Hides the progress state after the 200 ms delay in setLoading.
        setLoading(false);
    }

    @Override
    public final void onPackageSelected(String packageName) {
        // PermissionAppDetail receives the chosen package under the "pkgName" key.
        startActivityWithTransition(new Intent(this, PermissionAppDetail.class).putExtra("pkgName", packageName));
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (bottomSheetBehavior != null) {
            // After a rotation, the peek height is reset to 60% of the current screen height, for
            // example 2000 px gives 1200 px. The sheet first opens at the full display height.
            int height = getResources().getDisplayMetrics().heightPixels;
            bottomSheetBehavior.setPeekHeight((int) (height * 0.6));
        }
    }

    @Override
    public final ArrayList<AppFilter> getActiveFilters() {
        return activeFilters;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // If any lookup here yields null, the rest of the search setup is skipped silently. The
        // menu is still shown either way.
        try {
            EditText txt = (EditText) searchView.findViewById(NPFog.d(2102806098));
            txt.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            txt.setHintTextColor(ContextCompat.getColor(this, R.color.text));

            // Removes the default width cap so the expanded search field can span the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint(getString(NPFog.d(2102216371)) + "...");

            searchView.setOnCloseListener(() -> {
                ((TextView) findViewById(R.id.appSubTitle)).setText(null);
                // Returning false lets SearchView run its default close behaviour of clearing and
                // collapsing.
                return false;
            });
            searchView.setOnSearchClickListener(v -> ((TextView) findViewById(R.id.appSubTitle)).setText(NPFog.d(2102216371)));
            searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
                if (!hasFocus) {
                    ((TextView) findViewById(R.id.appSubTitle)).setText(null);
                }
            });
            // Query text changes are handled by CategorySearchListener.
            searchView.setOnQueryTextListener(new CategorySearchListener(this));
        } catch (NullPointerException ignored) {
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The load may still be running when the activity is destroyed, so it is cancelled here.
        if (loadTask != null) {
            loadTask.cancel();
        }
        // Drops a pending delayed reveal so it cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.filter) {
            // A new sheet is built on each tap, and its option backgrounds are set from the
            // current activeFilters.
            BottomSheetDialog sheetDialog = new BottomSheetDialog(this, R.style.Theme_BottomSheetDialog);
            sheetDialog.setContentView(NPFog.d(2102609307));
            sheetDialog.setOnShowListener(dialogInterface -> {
                View bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
                // The behavior is captured when the sheet shows so later configuration changes can
                // resize it. Peeking at the full display height opens the sheet fully expanded.
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            });

            View nonSystem = sheetDialog.findViewById(NPFog.d(2102806224));
            AppFilter nonSystemFilter = AppFilter.NonSystem;
            if (nonSystem != null) {
                nonSystem.setBackgroundResource(activeFilters.contains(nonSystemFilter) ? R.drawable.item_round_middle_style_2_checked : R.drawable.item_round_middle_style_2);
                // A tap adds the filter if it is absent and removes it if present. The tap then
                // restyles the option, shows loading, scrolls the unknown list to the top, and
                // refilters every non-null adapter with its existing query so the search text is
                // kept.
                nonSystem.setOnClickListener(v -> {
                    if (activeFilters.contains(nonSystemFilter)) {
                        activeFilters.remove(nonSystemFilter);
                    } else {
                        activeFilters.add(nonSystemFilter);
                    }
                    nonSystem.setBackgroundResource(activeFilters.contains(nonSystemFilter) ? R.drawable.item_round_middle_style_2_checked : R.drawable.item_round_middle_style_2);
                    setLoading(true);
                    if (unknownRecycler != null)
                        unknownRecycler.smoothScrollToPosition(0);
                    if (allowedAdapter != null)
                        allowedAdapter.getFilter().filter(allowedAdapter.searchQuery);
                    if (unknownAdapter != null)
                        unknownAdapter.getFilter().filter(unknownAdapter.searchQuery);
                    if (deniedAdapter != null)
                        deniedAdapter.getFilter().filter(deniedAdapter.searchQuery);
                });
            }

            // The system-apps option toggles AppFilter.System the same way as the non-system
            // option above.
            View system = sheetDialog.findViewById(NPFog.d(2102806051));
            AppFilter systemFilter = AppFilter.System;
            if (system != null) {
                system.setBackgroundResource(activeFilters.contains(systemFilter) ? R.drawable.item_round_middle_style_2_checked : R.drawable.item_round_middle_style_2);
                system.setOnClickListener(v -> {
                    if (activeFilters.contains(systemFilter)) {
                        activeFilters.remove(systemFilter);
                    } else {
                        activeFilters.add(systemFilter);
                    }
                    system.setBackgroundResource(activeFilters.contains(systemFilter) ? R.drawable.item_round_middle_style_2_checked : R.drawable.item_round_middle_style_2);
                    setLoading(true);
                    if (unknownRecycler != null)
                        unknownRecycler.smoothScrollToPosition(0);
                    if (allowedAdapter != null)
                        allowedAdapter.getFilter().filter(allowedAdapter.searchQuery);
                    if (unknownAdapter != null)
                        unknownAdapter.getFilter().filter(unknownAdapter.searchQuery);
                    if (deniedAdapter != null)
                        deniedAdapter.getFilter().filter(deniedAdapter.searchQuery);
                });
            }

            sheetDialog.show();
            return true;
        }
        // Items other than home and filter go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving search mode (true) clears the subtitle; entering it shows the search label, as the
     * search view's own listeners do.
     */
    public final void updateSearchMode(boolean closed) {
        ((TextView) findViewById(R.id.appSubTitle)).setText(closed ? null : getString(NPFog.d(2102216371)));
    }

    public final void setLoading(boolean state) {
        // Clearing first stops a stale reveal from firing: calling false and then true within 200
        // ms keeps the lists hidden.
        handler.removeCallbacksAndMessages(null);
        if (state) {
            findViewById(NPFog.d(2102805924)).setVisibility(View.GONE);

            findViewById(NPFog.d(2102806303)).setVisibility(View.GONE);
            findViewById(NPFog.d(2102806236)).setVisibility(View.GONE);
            findViewById(NPFog.d(2102806169)).setVisibility(View.VISIBLE);

            findViewById(NPFog.d(2102806495)).setVisibility(View.GONE);
        } else {
            // The reveal waits 200 ms before showing the two views and hiding the progress view.
            long delay = 200L;
            handler.postDelayed(() -> {
                findViewById(NPFog.d(2102806303)).setVisibility(View.VISIBLE);
                findViewById(NPFog.d(2102806236)).setVisibility(View.VISIBLE);
                findViewById(NPFog.d(2102806169)).setVisibility(View.GONE);
            }, delay);
        }
    }
}
