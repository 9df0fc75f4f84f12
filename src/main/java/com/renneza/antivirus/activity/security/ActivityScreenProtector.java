/*
 * onCreate wires the views, registers for EventBus messages and starts an AppLoader; until it
 * finishes, infoOnly keeps the loading view in place of the list. When loading ends, AppLoader
 * attaches a ScreenProtectorAdapter and flips infoOnly, and updateViews then picks which of the
 * list, loading and "off" views show. Search text from the toolbar SearchView and pull-to-refresh
 * both go to adapter.search, and the adapter reports back through onSearchStarted and
 * onSearchFinished to drive the spinner. Changes to the allowed apps stay in the adapter until
 * onPause stores them and posts ScreenProtectorListEvent. The switch state is re-read on resume
 * and on the GUI update event.
 */
package com.renneza.antivirus.activity.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorAdapter;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorItem;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorListEvent;
import com.renneza.antivirus.utility.AppFilter;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.SearchListener;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BottomSheetShowListener;
import unnamed.FocusChangeListener;
import unnamed.MultiClickListener;
import unnamed.ProtectorClickListener;
import unnamed.SwitchingCallback;

/**
 * Screen protector: the switch that turns the overlay on (Pro, overlay and usage-access permissions
 * needed) and the list of apps the overlay stays away from, stored under
 * "screen_protector_allowed_apps".
 */
public class ActivityScreenProtector extends BaseActivity implements SearchListener {

    /**
     * Always allowed, whatever is stored; they refuse touches under an overlay.
     */
    public static final List<String> DEFAULT_ALLOWED_APPS = Arrays.asList("com.android.vending", "com.google.android.gms");
    /**
     * The defaults can't be removed from the list.
     */
    public static final List<String> LOCKED_PACKAGES = DEFAULT_ALLOWED_APPS;
    /**
     * System screens that ignore touches under an overlay; listed in their own group.
     */
    public static final List<String> SUGGESTED_APPS = Arrays.asList(
            "com.android.settings",
            "com.android.packageinstaller",
            "com.google.android.packageinstaller",
            "com.android.permissioncontroller",
            "com.google.android.permissioncontroller");

    /**
     * Rows built by the last complete load, kept while the installed packages (apps) keep their
     * count, so reopening the screen does not read every label again.
     */
    public static ArrayList<ScreenProtectorItem> items;
    /**
     * Package list the cached items were built from. AppLoader compares only its size with the
     * current install count, so 120 cached against 121 installed forces a full reload, while 120
     * against 120 reuses items.
     */
    public static ArrayList<PackageInfo> apps;

    /**
     * Package name to display label, read by AppLoader when it creates each row.
     */
    public final HashMap<String, String> appNames = new HashMap<>();

    /**
     * Premium state, read once in onCreate. It decides whether the view shown to non-premium users
     * is visible.
     */
    public boolean unlocked;
    /**
     * True while the app list loads: the loading view stands in for the list.
     */
    public boolean infoOnly = true;

    /**
     * Set from Settings.isScreenProtectorEnabled in onCreate, onResume and on the GUI update
     * event, and read by updateViews.
     */
    public SwitchCompat protectorSwitch;
    /**
     * Refers to the same view as protectorSwitch once onCreate has run.
     */
    public View actionButton;
    public RecyclerView list;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Null until AppLoader finishes. The refresh, search, options and onPause paths each check for
     * null before using it.
     */
    public ScreenProtectorAdapter adapter;
    /**
     * Set in onCreateOptionsMenu, so it can still be null when back is pressed; the back callback
     * checks for that.
     */
    public SearchView searchView;
    /**
     * onConfigurationChanged resizes it only when it is non-null.
     */
    public BottomSheetBehavior bottomSheet;
    /**
     * The running loader. onPostExecute sets it back to null, and onDestroy cancels it if it is
     * still set.
     */
    public AppLoader loader;
    public OnBackPressedCallback backCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_protector);
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(R.string.screen_protector_title), null);
        // Paired with the unregister in onDestroy, so onMessageEvent can only run between the two.
        EventBus.getDefault().register(this);

        unlocked = CheckActivity.isPremium(this);
        findViewById(NPFog.d(2102806401)).setVisibility(unlocked ? View.GONE : View.VISIBLE);
        findViewById(NPFog.d(2102806401)).setOnClickListener(new ProtectorClickListener(this, 1));

        // The note stays away once closed.
        findViewById(NPFog.d(2102805594)).setVisibility(tinyDB.prefs.getBoolean("screen_protector_note", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.screen_protector_note_close).setOnClickListener(new ProtectorClickListener(this, 2));

        list = findViewById(NPFog.d(2102806433));
        // Without an item animator, rows change in place, with no change animations, when the
        // adapter refreshes the list.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        refreshLayout = findViewById(NPFog.d(2102806052));
        refreshLayout.setColorSchemeResources(R.color.accent_blue);
        // A pull runs the current query again with true as the second argument. Before the adapter
        // exists, the spinner is stopped at once so it does not keep spinning.
        refreshLayout.setOnRefreshListener(() -> {
            if (adapter != null) adapter.search(adapter.searchQuery, true);
            else refreshLayout.setRefreshing(false);
        });

        protectorSwitch = findViewById(R.id.screen_protector_switch);
        actionButton = protectorSwitch;
        // The stored state is applied before the listener is attached, so this setChecked does not
        // go through ScreenProtectorSwitchListener.
        protectorSwitch.setChecked(com.renneza.antivirus.activity.settings.Settings.isScreenProtectorEnabled(this));
        protectorSwitch.setOnClickListener(new ScreenProtectorSwitchListener(this, list, refreshLayout));
        // The whole card and the button of the "off" view work the switch.
        findViewById(R.id.screen_protector_card).setOnClickListener(new ProtectorClickListener(this, 3));
        findViewById(R.id.screen_protector_enable).setOnClickListener(new ProtectorClickListener(this, 3));
        // infoOnly is still true here, so a switch that is on shows the loading view and an off
        // switch shows the "off" view.
        updateViews();

        // Started after the views are set up, because onPostExecute sets the adapter on list and
        // calls updateViews.
        loader = new AppLoader(this);
        loader.execute();

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // An open search closes first.
                if (searchView != null && !searchView.isIconified()) {
                    searchView.onActionViewCollapsed();
                    updateSearchMode(true);
                    return;
                }
                // Disabling this callback for the dispatch lets the press reach the next handler;
                // enabling it again afterwards catches the next press.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        };
        // Tied to this activity's lifecycle, so the dispatcher drops it when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * List and refresh show while the protector is on and the list is loaded; the loading view
     * while it loads; the "off" view while it is off.
     */
    public final void updateViews() {
        // Example: switch on and load finished (infoOnly false) makes list and refresh VISIBLE and
        // both other views GONE; switch off hides everything except the "off" view, whatever
        // infoOnly holds.
        boolean on = protectorSwitch.isChecked();
        list.setVisibility(on && !infoOnly ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(on && !infoOnly ? View.VISIBLE : View.GONE);
        findViewById(NPFog.d(2102806506)).setVisibility(on && infoOnly ? View.VISIBLE : View.GONE);
        findViewById(NPFog.d(2102806495)).setVisibility(on ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The tile, the service or a revoked permission may have changed the state meanwhile.
        protectorSwitch.setChecked(com.renneza.antivirus.activity.settings.Settings.isScreenProtectorEnabled(this));
        updateViews();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Taps change the allowed set in memory; it is stored and handed to the service here.
        if (adapter != null && adapter.initialized) {
            adapter.initialized = false;
            // The full allowed set replaces whatever is stored under this key.
            tinyDB.putStringCollection("screen_protector_allowed_apps", adapter.allowedApps);
            // Posted after the store, so a receiver that reads the stored list gets the new one.
            EventBus.getDefault().post(new ScreenProtectorListEvent());
        }
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // cancel(true) makes the per-package isCancelled check stop the loop in doInBackground.
        if (loader != null) loader.cancel(true);
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the view updates below run on the UI
     * thread even when the event is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
        // protectorSwitch is checked because the event may arrive before onCreate has assigned it.
        if (event.message.equals("event_update_screen_protection_gui") && protectorSwitch != null) {
            protectorSwitch.setChecked(com.renneza.antivirus.activity.settings.Settings.isScreenProtectorEnabled(this));
            updateViews();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bottomSheet != null) {
            // Peek height is 60% of the current screen height, so a 2000 px tall display gives
            // 1200 px. It is recomputed here because rotation changes that height.
            bottomSheet.setPeekHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.6));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_screen_protector, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // If the action view or its inner text field is missing, the NullPointerException skips
        // the rest of the setup, and the menu is still shown.
        try {
            EditText et = searchView.findViewById(NPFog.d(2102806098));
            et.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            et.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextGray));
            // Without this limit, an expanded search view would not fill the toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint(getString(NPFog.d(2102216371)) + "...");
            searchView.setOnCloseListener(new SwitchingCallback(1, this));
            searchView.setOnSearchClickListener(new ProtectorClickListener(this, 0));
            searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(0, this));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submit only drops focus, since filtering has already happened on each text
                    // change.
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // The adapter matches lower-cased names against this text.
                    if (adapter != null) adapter.search(query.trim().toLowerCase(), false);
                    return true;
                }
            });
        } catch (NullPointerException ignored) {
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.show_options) {
            // Before the list has loaded there are no filters to show, so the item is consumed
            // without opening anything.
            if (adapter == null) return true;
            final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.fullWhiteDialog);
            dialog.setContentView(NPFog.d(2102609307));
            dialog.setOnShowListener(new BottomSheetShowListener(1, this));

            View showNonSystem = dialog.findViewById(NPFog.d(2102806224));
            if (showNonSystem != null) {
                // Each tag shows as active when its filter is already in adapter.filters, so the
                // sheet reflects the current filtering.
                showNonSystem.setBackgroundResource(adapter.filters.contains(AppFilter.NonSystem) ? R.drawable.tag_active : R.drawable.tag_normal);
                showNonSystem.setOnClickListener(new MultiClickListener(this, AppFilter.NonSystem, showNonSystem, 0));
            }
            View showSystem = dialog.findViewById(NPFog.d(2102806051));
            if (showSystem != null) {
                showSystem.setBackgroundResource(adapter.filters.contains(AppFilter.System) ? R.drawable.tag_active : R.drawable.tag_normal);
                showSystem.setOnClickListener(new MultiClickListener(this, AppFilter.System, showSystem, 0));
            }
            // The sheet is shown only after both tags have their backgrounds and listeners.
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Search mode hides the toolbar's home button; true brings it back.
     */
    public final void updateSearchMode(final boolean showHome) {
        // The action bar can be null, in which case nothing changes.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHome);
            actionBar.setDisplayShowHomeEnabled(showHome);
        }
    }

    /**
     * The adapter calls this before a search pass: the refresh spinner runs until it is done.
     */
    @Override
    public final void onSearchStarted() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * The adapter calls this once the result of a pass is shown.
     */
    @Override
    public final void onSearchFinished() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Loads the installed apps sorted by label, off the main thread, then attaches the adapter.
     */
    public static class AppLoader extends AsyncTask<Void, Void, ArrayList<ScreenProtectorItem>> {
        public final ActivityScreenProtector activity;

        public AppLoader(ActivityScreenProtector activity) {
            this.activity = activity;
        }

        @Override
        public ArrayList<ScreenProtectorItem> doInBackground(Void... empty) {
            final PackageManager pm = activity.getPackageManager();
            final List<PackageInfo> installed = pm.getInstalledPackages(0);
            // Only the count is compared. A cache built in an earlier activity instance is reused
            // when the install count is unchanged.
            if (items != null && apps != null && apps.size() == installed.size()) return items;

            // The comparator receives the PackageManager so it can load labels while it sorts.
            Collections.sort(installed, new AppLabelComparator(this, pm));
            final ArrayList<ScreenProtectorItem> loaded = new ArrayList<>();
            for (PackageInfo packageInfo : installed) {
                // A null result makes onPostExecute do nothing, and the static cache keeps its
                // previous contents.
                if (isCancelled()) return null;
                // The comparator has put every label in appNames.
                loaded.add(new ScreenProtectorItem(activity.appNames.get(packageInfo.packageName), packageInfo,
                        ScanUtils.PackageUtils.isOlderThanReference(pm, packageInfo.applicationInfo)));
            }
            // Only a complete load is kept.
            apps = new ArrayList<>(installed);
            items = loaded;
            return loaded;
        }

        @Override
        public void onPostExecute(ArrayList<ScreenProtectorItem> loaded) {
            // The activity may have been destroyed while loading ran, so its views are left alone
            // in that case.
            if (loaded == null || activity.isDestroyed()) return;
            activity.adapter = new ScreenProtectorAdapter(activity, loaded, activity);
            activity.list.setAdapter(activity.adapter);
            // Cleared before updateViews, so the list and refresh views replace the loading view.
            activity.infoOnly = false;
            activity.updateViews();
            // Once the load has finished, onDestroy has nothing left to cancel.
            activity.loader = null;
        }
    }

    /**
     * Opens the system page that grants this app the overlay permission.
     */
    public static class SettingsListener implements DialogInterface.OnClickListener {
        public final ActivityScreenProtector activity;

        public SettingsListener(ActivityScreenProtector activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // The package URI opens this app's own entry rather than the general list. If no
                // activity can handle it, the catch shows a generic error toast.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
            } catch (Exception e) {
                ToastUtility.showToast(activity, activity.getString(R.string.error_generic));
            }
        }
    }

    /**
     * Opens the system page that grants usage access, which the foreground check needs.
     */
    public static class UsageListener implements DialogInterface.OnClickListener {
        public final ActivityScreenProtector activity;

        public UsageListener(ActivityScreenProtector activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // This intent opens the general usage access list, with no package URI. A failure
                // to start it falls back to the same generic error toast.
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (Exception e) {
                ToastUtility.showToast(activity, activity.getString(R.string.error_generic));
            }
        }
    }
}
