/*
 * Shows the installed apps and lets the user mark which ones belong to the set of package names
 * stored under "screen_protector_allowed_apps". onCreate starts the Search task, which reads the
 * installed packages (or reuses the Device.instance.items cache when it still matches them),
 * builds one Item row per app, sorts the rows, and hands them to a new AllowedAppsAdapter in
 * onPostExecute. The adapter filters rows by the search query and by the enabled AppFilter values,
 * then regroups them into an allowed section and an unallowed section, each under a header.
 * Tapping a row adds its package to allowedPackages or removes it. onPause saves the set and hands
 * an update intent to the broadcast manager; for this app's own package, that happens right away
 * in toggleApp. The filter choices are written to preferences and read back when the adapter is
 * built.
 */
package com.renneza.antivirus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.ToastUtility;
import com.renneza.antivirus.utility.dialog.CustomDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ActivityAllowedApps extends BaseActivity {
    public static final int ZERO = 0;
    /**
     * The activity's own store, used to persist the filter flags and to save the allowed set in
     * onPause; the adapter opens a separate TinyDB.
     */
    public TinyDB tinyDB2;
    public LocalBroadcastManager broadcastManager;

    public LinearLayout loadingLayout;
    public TextView statusText;
    public RecyclerView recyclerView;
    /**
     * Stays null until Search.onPostExecute runs, so every handler that touches it checks for null
     * first.
     */
    public AllowedAppsAdapter adapter;

    public SlidingUpPanelLayout slidingPanel;
    public SearchView searchView;

    /**
     * Holds the running load; onPostExecute and onDestroy both reset it to null, so onDestroy only
     * cancels a task that has not finished.
     */
    public Search searchTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The hardware acceleration flag is requested before super.onCreate, and any failure to
        // set it is ignored.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception ignored) {
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allowed_apps);
        Utility.ToolbarUtility.setupToolbar(this, getString(R.string.allowed_apps_long), null);
        tinyDB2 = new TinyDB(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);

        loadingLayout = findViewById(R.id.loading_all_apps);
        statusText = findViewById(R.id.status);

        recyclerView = findViewById(R.id.all_apps_recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // No adapter exists until the package scan completes, so the list starts empty while the
        // loading layout is shown.
        recyclerView.setAdapter(null);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.rennezaBlue);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // Pull to refresh reruns the current filter over the loaded rows and does not rescan
        // packages; the spinner is cleared at once rather than when filtering ends.
        refreshLayout.setOnRefreshListener(() -> {
            if (adapter != null) adapter.getFilter().filter(adapter.query);
            refreshLayout.setRefreshing(false);
        });

        FastScroller scroller = findViewById(R.id.fastscroll);
        Utility.AnimUtility.autoHideScroller(recyclerView, scroller);

        // Kept in a field so onDestroy can cancel it if the activity closes mid-scan.
        searchTask = new Search();
        searchTask.execute();


        slidingPanel = findViewById(R.id.sliding_panel);
        // With touch disabled, the panel moves only from code: menu_sort expands it, and the sort
        // and filter buttons and the back key collapse it.
        slidingPanel.setTouchEnabled(false);
        slidingPanel.c(new SlidingUpPanelLayout.PanelSlideListener() {
            // Remembers the last offset passed to a, so b can use it when deciding how to resolve
            // an anchored state.
            private float slideOffset = 0.0f;

            @Override
            public void a(float slideOffset) {
                this.slideOffset = slideOffset;
            }

            @Override
            public void b(SlidingUpPanelLayout.PanelState state) {
                // This acts only while the sorting block is showing. ANCHORED is snapped to
                // EXPANDED when the last offset was exactly 1f and to COLLAPSED otherwise, and
                // reaching COLLAPSED hides the block again.
                if (findViewById(R.id.sorting_block).getVisibility() == View.VISIBLE) {
                    if (state == SlidingUpPanelLayout.PanelState.ANCHORED) {
                        if (slideOffset == 1f) {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        } else {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    } else if (state == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        findViewById(R.id.sorting_block).setVisibility(View.GONE);
                    }
                }
            }
        });

        // Both buttons only collapse the panel; the sorting block is hidden once the collapsed
        // state reaches b above.
        findViewById(R.id.sort_apps).setOnClickListener(view -> slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
        findViewById(R.id.filter_apps).setOnClickListener(view -> slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));

        // Toggles the non-system filter chip. Because the filter value here is fixed, only the
        // "allowed_apps_show_non_system" key is ever written by this handler.
        View nonSystemView = findViewById(R.id.non_system_filter);
        AppFilter nonSystemFilter = AppFilter.NonSystem;
        nonSystemView.setOnClickListener(view -> {
            if (adapter != null) {
                // removeFilter reruns filtering with the current query. If this turns off the last
                // enabled filter, the list becomes empty; allowed apps are hidden too, because
                // performFiltering skips all rows when filters is empty.
                if (adapter.filters.contains(nonSystemFilter)) {
                    adapter.removeFilter(nonSystemFilter);
                    nonSystemView.setBackgroundResource(R.drawable.background_rounded_unchecked_2);
                    if (nonSystemFilter == AppFilter.NonSystem)
                        tinyDB2.putBoolean2("allowed_apps_show_non_system", false);
                    if (nonSystemFilter == AppFilter.System)
                        tinyDB2.putBoolean2("allowed_apps_show_system", false);
                } else {
                    adapter.addFilter(nonSystemFilter);
                    nonSystemView.setBackgroundResource(R.drawable.background_rounded_checked_2);
                    if (nonSystemFilter == AppFilter.NonSystem)
                        tinyDB2.putBoolean2("allowed_apps_show_non_system", true);
                    if (nonSystemFilter == AppFilter.System)
                        tinyDB2.putBoolean2("allowed_apps_show_system", true);
                }
            }
        });

        // Same toggle logic as the chip above, but for system apps; here only
        // "allowed_apps_show_system" is written.
        View systemView = findViewById(R.id.system_filter);
        AppFilter systemFilter = AppFilter.System;
        systemView.setOnClickListener(view -> {
            if (adapter != null) {
                if (adapter.filters.contains(systemFilter)) {
                    adapter.removeFilter(systemFilter);
                    systemView.setBackgroundResource(R.drawable.background_rounded_unchecked_2);
                    if (systemFilter == AppFilter.NonSystem)
                        tinyDB2.putBoolean2("allowed_apps_show_non_system", false);
                    if (systemFilter == AppFilter.System)
                        tinyDB2.putBoolean2("allowed_apps_show_system", false);
                } else {
                    adapter.addFilter(systemFilter);
                    systemView.setBackgroundResource(R.drawable.background_rounded_checked_2);
                    if (systemFilter == AppFilter.NonSystem)
                        tinyDB2.putBoolean2("allowed_apps_show_non_system", true);
                    if (systemFilter == AppFilter.System)
                        tinyDB2.putBoolean2("allowed_apps_show_system", true);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_allowed_apps, menu);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Recolours the search view's inner text field for the toolbar; a NullPointerException
        // from a missing view is ignored, and the default colours stay.
        try {
            EditText searchBox = searchView.findViewById(R.id.search_src_text);
            searchBox.setTextColor(ContextCompat.getColor(ActivityAllowedApps.this, android.R.color.white));
            searchBox.setHintTextColor(ContextCompat.getColor(ActivityAllowedApps.this, R.color.watermark_text));
        } catch (NullPointerException ignored) {
        }
        // An unlimited max width lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.menu_search) + "...");
        // Returning false keeps SearchView's default close behaviour after the home button is
        // restored.
        searchView.setOnCloseListener(() -> {
            setHomeButtonVisible(true);
            return false;
        });
        // The home button is hidden while the search field is open and is shown again by the
        // close, focus-loss and back paths.
        searchView.setOnSearchClickListener(view -> setHomeButtonVisible(false));
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            // The search field is collapsed through e only when focus leaves it with an empty
            // query; a non-empty query stays visible and keeps filtering the list.
            if (!hasFocus) {
                if (searchView.getQuery().toString().isEmpty()) {
                    searchView.e();
                    setHomeButtonVisible(true);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit handling after the list
                // is filtered and the keyboard focus is dropped.
                if (adapter != null) adapter.getFilter().filter(query);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // adapter.query holds the trimmed, lower-cased form, so raw text that differs only
                // in case or spacing still triggers a refilter. For example, a stored "cam" and
                // the typed "Cam" are not equal.
                if (adapter != null && !adapter.query.equals(query)) adapter.getFilter().filter(query);
                return true;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the worker thread; doInBackground also checks isCancelled
        // before each package and stops building rows.
        super.onDestroy();
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_sort) {
            // The chip backgrounds are synced with the adapter's current filters before the panel
            // opens. While no adapter exists, the item does nothing but is still reported as
            // handled.
            if (adapter != null) {
                findViewById(R.id.non_system_filter).setBackgroundResource(
                        adapter.filters.contains(AppFilter.NonSystem) ? R.drawable.background_rounded_checked_2 : R.drawable.background_rounded_unchecked_2);
                findViewById(R.id.system_filter).setBackgroundResource(
                        adapter.filters.contains(AppFilter.System) ? R.drawable.background_rounded_checked_2 : R.drawable.background_rounded_unchecked_2);
                findViewById(R.id.sorting_block).setVisibility(View.VISIBLE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared before saving, so a later pause with no new toggles writes nothing.
        // The saved set includes the two package names the adapter constructor always adds.
        if (adapter != null && adapter.changed) {
            adapter.changed = false;
            tinyDB2.putStringSet("screen_protector_allowed_apps", adapter.allowedPackages);
            broadcastManager.c(new Intent("com.renneza.antivirus.update_allowed_apps"));
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes the panel, then goes to the search view branch (which checks
        // a0, calls e and restores the home button), and only otherwise leaves the activity.
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (searchView != null && !searchView.a0) {
            searchView.e();
            setHomeButtonVisible(true);
        } else {
            super.onBackPressed();
        }
    }

    public void setHomeButtonVisible(boolean homeButtonVisible) {
        final ActionBar actionBar = getSupportActionBar();
        // Has no effect when the activity has no support action bar.
        if (actionBar != null) {
            actionBar.t(homeButtonVisible);
            actionBar.s(homeButtonVisible);
        }
    }

    /**
     * Keeps the full sorted row list in allItems and the rows on screen in shownItems, which each
     * filter pass replaces with a new grouped list of Item copies. The copies share their App
     * objects with allItems, so toggling allowed on a row also changes the source row.
     */
    public static class AllowedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        public final int sideMargin, bottomMargin;
        public final Context context;
        public final TinyDB tinyDB;
        public final LayoutInflater inflater;
        public final LocalBroadcastManager broadcastManager;
        /**
         * Loaded once from TinyDB and then changed in place by toggleApp; onPause, or toggleApp
         * for this app's own package, writes it back.
         */
        public final HashSet<String> allowedPackages;
        public final ArrayList<Item> allItems;
        public ArrayList<Item> shownItems;

        /**
         * Set by toggleApp after a successful add or remove; read and cleared by the activity's
         * onPause.
         */
        public boolean changed = false;
        /**
         * The normalised form of the last published query; it starts empty, so the first pass
         * matches every row and no text is highlighted.
         */
        public String query = "";

        /**
         * Enabled AppFilter values; addFilter and removeFilter keep each value at most once.
         */
        public final ArrayList filters = new ArrayList<>();

        public AllowedAppsAdapter(ActivityAllowedApps activity, ArrayList<Item> items) {
            this.context = activity;
            this.tinyDB = new TinyDB(activity);
            this.inflater = LayoutInflater.from(activity);
            broadcastManager = LocalBroadcastManager.getInstance(activity);
            allowedPackages = tinyDB.getStringSet("screen_protector_allowed_apps");
            // These two packages are always put in the set, so they load as allowed, toggleApp
            // refuses to remove them, and they are saved with the rest.
            allowedPackages.add("com.android.vending");
            allowedPackages.add("com.google.android.gms");
            allItems = items;
            shownItems = items;
            // Stored in pixels: 15dp on both sides of every row, plus a 55dp bottom margin used
            // only on the last row.
            sideMargin = Utility.dpToPx(activity, 15.0);
            bottomMargin = Utility.dpToPx(activity, 55.0);

            SharedPreferences preferences = tinyDB.preferences;

            // When nothing is stored, non-system apps are shown and system apps are hidden. If
            // both stored flags are false, NonSystem is forced on so the first list is not empty.
            if (preferences.getBoolean("allowed_apps_show_non_system", true)) {
                filters.add(AppFilter.NonSystem);
            }
            if (preferences.getBoolean("allowed_apps_show_system", false)) {
                filters.add(AppFilter.System);
            }

            if (filters.isEmpty()) {
                filters.add(AppFilter.NonSystem);
            }

            // Filtering runs off the UI thread, so until publishResults runs, shownItems is the
            // ungrouped list passed in, with no headers and with first and last false.
            getFilter().filter(query);
        }

        @Override
        public int getItemCount() {
            return shownItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Header maps to 0 and Row to 1, matching the cases in onCreateViewHolder and
            // onBindViewHolder.
            return shownItems.get(position).type.toInt();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence text) {
                    ArrayList<Item> items = new ArrayList<>();
                    // The query is normalised here and stored in publishResults, and
                    // onBindViewHolder relies on that form for highlighting. An empty query
                    // matches every row, since contains("") is always true.
                    String q = text.toString().trim().toLowerCase();

                    // A row is kept when its label or package name contains the query and the app
                    // is either in an enabled group or allowed. For example, with only NonSystem
                    // enabled, an allowed system app still appears under the allowed header.
                    if (!filters.isEmpty()) {

                        ArrayList<Item> allowed = new ArrayList<>(), unallowed = new ArrayList<>();
                        for (Item item : allItems) {
                            if (item.type == Item.Type.Row &&
                                    (item.app.label.toLowerCase().contains(q) || item.app.packageName.toLowerCase().contains(q)) &&
                                    ((item.app.system && filters.contains(AppFilter.System)) || (!item.app.system && filters.contains(AppFilter.NonSystem)) || item.app.allowed)) {
                                // Each pass works on fresh copies, so first and last start cleared
                                // and the Item objects currently shown are never changed here.
                                Item copy = new Item();
                                copy.type = item.type;
                                copy.app = item.app;
                                // Each group keeps the order of allItems; the allowed flag used
                                // here is the current one, which may differ from when the list was
                                // sorted.
                                if (item.app.allowed) allowed.add(copy);
                                else unallowed.add(copy);
                            }
                        }

                        ArrayList<Item> grouped = new ArrayList<>();

                        // The allowed section comes first. Its first and last copies are marked
                        // for the rounded card ends, and a group of one gets both flags.
                        if (!allowed.isEmpty()) {
                            String headerStr = context.getString(R.string.current_allowed_apps);
                            Item item1 = new Item();
                            item1.type = Item.Type.Header;
                            item1.header = headerStr;
                            grouped.add(item1);

                            Item item2 = allowed.get(0);
                            item2.first = true;
                            allowed.get(allowed.size() - 1).last = true;
                            grouped.addAll(allowed);
                        }
                        // The unallowed section follows with its own header and its own first and
                        // last marks.
                        if (!unallowed.isEmpty()) {
                            String headerStr = context.getString(R.string.current_unallowed_apps);
                            Item item1 = new Item();
                            item1.type = Item.Type.Header;
                            item1.header = headerStr;
                            grouped.add(item1);

                            Item item2 = unallowed.get(0);
                            item2.first = true;
                            unallowed.get(unallowed.size() - 1).last = true;
                            grouped.addAll(unallowed);
                        }
                        items = grouped;
                    }

                    FilterResults results = new FilterResults();
                    results.values = items;
                    return results;
                }

                @Override
                public void publishResults(CharSequence text, FilterResults filterResults) {
                    // The query is stored in the same trimmed, lower-cased form performFiltering
                    // matched on, and the whole list is rebound.
                    query = text.toString().trim().toLowerCase();
                    shownItems = (ArrayList<Item>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0: {
                    View header = inflater.inflate(R.layout.list_item_all_apps_header, parent, false);
                    return new HeaderViewHolder(header);
                }
                case 1: {
                    View row = inflater.inflate(R.layout.list_item_allowed_apps, parent, false);
                    return new RowViewHolder(row);
                }

                default:
                    throw new IllegalArgumentException("Invalid ViewType");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Headers show only their text; rows take their label, icon, status, card shape,
            // margins and click handlers from the Item and its App.
            Item item = shownItems.get(position);
            switch (getItemViewType(position)) {
                case 0:
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

                    String headerText = item.header;

                    headerViewHolder.titleText.setText(headerText);
                    break;

                case 1: {
                    RowViewHolder rowViewHolder = (RowViewHolder) viewHolder;

                    App tempApp = item.app;

                    String label = tempApp.label;
                    SpannableString spannedLabel = new SpannableString(label);
                    // The label is highlighted only when lower-casing keeps its length, so an
                    // index found in the lower-cased text is also valid in the original. For
                    // example, "Camera" with the query "cam" colours characters 0 to 3.
                    if (!query.isEmpty() && label.toLowerCase().length() == label.length() && label.toLowerCase().contains(query)) {
                        int start = label.toLowerCase().indexOf(query);
                        int end = start + query.length();
                        spannedLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rennezaBlue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    String packagename = tempApp.packageName;
                    SpannableString spannedPackagename = new SpannableString(packagename);
                    // The package name is highlighted the same way, using the first match of the
                    // query.
                    if (!query.isEmpty() && packagename.toLowerCase().contains(query)) {
                        int start = packagename.toLowerCase().indexOf(query);
                        int end = start + query.length();
                        spannedPackagename.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rennezaBlue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    Drawable appIcon = tempApp.icon;

                    rowViewHolder.appIcon.setImageDrawable(appIcon);
                    rowViewHolder.labelText.setText(spannedLabel);
                    rowViewHolder.packageText.setText(spannedPackagename);

                    int iconResource = (tempApp.allowed) ? R.drawable.ic_check : R.drawable.ic_cross;
                    rowViewHolder.statusIcon.setImageResource(iconResource);
                    // The icon and its tint both follow the App's current allowed flag.
                    rowViewHolder.statusIcon.setColorFilter(ContextCompat.getColor(context, (tempApp.allowed) ? R.color.allowed : R.color.unallowed), PorterDuff.Mode.SRC_IN);

                    // The card shape comes from the group flags: first and last gives top_bottom,
                    // only first gives top, only last gives bottom, and neither gives the plain
                    // middle card.
                    int backgroundResource = (item.first) ? (item.last) ? R.drawable.background_card_all_top_bottom : R.drawable.background_card_all_top :
                            (item.last) ? R.drawable.background_card_all_bottom : R.drawable.background_card_all;
                    rowViewHolder.itemView.setBackgroundResource(backgroundResource);

                    int lineVisibility = (item.last) ? View.GONE : View.VISIBLE;
                    // The separator is hidden on the last row of each group, where the card
                    // closes.
                    rowViewHolder.separator.setVisibility(lineVisibility);

                    // Only the final position in the whole list gets the bottom margin; every
                    // other row has 0 at the bottom. New layout params are built on each bind.
                    int bottom = (position == shownItems.size() - 1) ? bottomMargin : 0;
                    LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rlLayoutParams.setMargins(sideMargin, 0, sideMargin, bottom);
                    rowViewHolder.itemView.setLayoutParams(rlLayoutParams);

                    // These listeners capture this App and holder; each rebind replaces them, so a
                    // recycled holder never toggles its previous app.
                    rowViewHolder.rowLayout.setOnClickListener(v -> toggleApp(tempApp, rowViewHolder));
                    rowViewHolder.statusIcon.setOnClickListener(v -> toggleApp(tempApp, rowViewHolder));
                    break;
                }
            }
        }

        /**
         * Adding an already enabled filter does nothing and does not refilter.
         */
        private void addFilter(AppFilter app) {
            if (!filters.contains(app)) {
                filters.add(app);
                getFilter().filter(query);
            }
        }

        private void removeFilter(AppFilter app) {
            if (filters.contains(app)) {
                filters.remove(app);
                getFilter().filter(query);
            }
        }

        /**
         * Updates the status icon in place without rebinding, so a toggled row stays in its
         * current section until the next filter pass regroups it.
         */
        private void toggleApp(App tempApp, RowViewHolder rowViewHolder) {
            String label = tempApp.label;
            String packageName = tempApp.packageName;
            if (tempApp.allowed) {
                // These two packages cannot be removed; the user gets a toast and nothing changes.
                if (packageName.equals("com.android.vending") || packageName.equals("com.google.android.gms")) {
                    ToastUtility.showToast(context, String.format(context.getString(R.string.allowed_apps_lock_toast), label));
                } else {
                    if (allowedPackages.remove(packageName)) {
                        // For this app's own package, the set is saved at once and an intent with
                        // forceReload is passed on, instead of waiting for onPause.
                        if (packageName.equals(context.getPackageName())) {
                            tinyDB.putStringSet("screen_protector_allowed_apps", allowedPackages);
                            broadcastManager.c(new Intent("com.renneza.antivirus.update_allowed_apps").putExtra("forceReload", true));
                        }
                        tempApp.allowed = false;
                        rowViewHolder.statusIcon.setImageResource(R.drawable.ic_cross);
                        rowViewHolder.statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.unallowed), PorterDuff.Mode.SRC_IN);
                        ToastUtility.showToast(context, String.format(context.getString(R.string.allowed_apps_removed_toast), label));
                        changed = true;
                    }
                }
            } else {
                // Adding requires usage stats permission; without it, a dialog offers to open the
                // usage access settings, and the app stays unallowed.
                if (Utility.hasUsageStatsPermission(context)) {
                    // This is true whether the package was already in the set or was just added,
                    // so the row is always marked allowed here.
                    if (allowedPackages.contains(packageName) || allowedPackages.add(packageName)) {
                        if (packageName.equals(context.getPackageName())) {
                            tinyDB.putStringSet("screen_protector_allowed_apps", allowedPackages);
                            broadcastManager.c(new Intent("com.renneza.antivirus.update_allowed_apps").putExtra("forceReload", true));
                        }
                        tempApp.allowed = true;
                        rowViewHolder.statusIcon.setImageResource(R.drawable.ic_check);
                        rowViewHolder.statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.allowed), PorterDuff.Mode.SRC_IN);
                        ToastUtility.showToast(context, String.format(context.getString(R.string.allowed_apps_added_toast), label));
                        changed = true;
                    }
                } else {
                    final CustomDialog dialog = new CustomDialog(context);
                    dialog.setTitleText(context.getString(R.string.permission_info_title));
                    dialog.setMessageText(context.getString(R.string.permission_info_text));
                    // If the settings screen cannot be started, an error toast is shown instead.
                    dialog.showPositiveButton(context.getString(R.string.permission_info_button), (dialog2, which) -> {
                        try {
                            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        } catch (Exception ignored) {
                            ToastUtility.showToast(context, context.getString(R.string.device_err_message));
                        }
                    });
                    dialog.setCancelButton(context.getString(android.R.string.cancel), null);
                    dialog.show();
                }
            }
        }

        /**
         * Looks up the row's child views once, so each bind only sets their content.
         */
        public static class RowViewHolder extends RecyclerView.ViewHolder {
            public final LinearLayout rowLayout;
            public final ImageView statusIcon, appIcon;
            public final TextView labelText, packageText;
            public final View separator;

            public RowViewHolder(View row) {
                super(row);
                statusIcon = row.findViewById(R.id.statusIcon);
                appIcon = row.findViewById(R.id.appIcon);
                labelText = row.findViewById(R.id.titleText);
                packageText = row.findViewById(R.id.packageText);
                separator = row.findViewById(R.id.separator_line);
                rowLayout = row.findViewById(R.id.rowLayout);
            }
        }

        public static class HeaderViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleText;

            public HeaderViewHolder(View header) {
                super(header);
                titleText = header.findViewById(R.id.titleText);
            }
        }
    }

    /**
     * Holds either a section header (type Header, header text) or an app row (type Row, app). The
     * first and last flags are set only on the copies made during filtering.
     */
    public static class Item {
        public Type type;
        public App app;
        public String header;
        public boolean first = false, last = false;

        public enum Type {
            Header(0), Row(1);

            private final int value;

            Type(int value) {
                this.value = value;
            }

            public int toInt() {
                return value;
            }
        }
    }

    /**
     * The label and icon are loaded when the App is built, which happens on the Search worker
     * thread. allowed is the only mutable field and is shared by every Item copy that points at
     * this App.
     */
    public static class App {
        public final Drawable icon;
        public final String packageName, label;
        public boolean allowed;
        public final boolean system;

        public App(ActivityAllowedApps activity, ApplicationInfo info, boolean allowed, boolean system) {
            this.packageName = info.packageName;
            this.label = Utility.getAppLabel(activity, packageName);
            this.icon = activity.getPackageManager().getApplicationIcon(info);
            this.allowed = allowed;
            this.system = system;
        }
    }

    /**
     * NonSystem admits apps whose system flag is false, and System admits those whose flag is
     * true.
     */
    public enum AppFilter {
        NonSystem(0), System(1);

        private int pos;

        AppFilter(int pos) {
            this.pos = pos;
        }
    }

    /**
     * onPreExecute hides the list and shows the loading text, doInBackground builds or reuses the
     * rows and reports progress, and onPostExecute builds the adapter.
     */
    public class Search extends AsyncTask<Void, String, ArrayList<Item>> {
        public final ArrayList<Item> items = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            recyclerView.setVisibility(View.GONE);
            Utility.AnimUtility.fadeOut(recyclerView, 0, false);
            statusText.setText(getString(R.string.allowed_apps_loading));
            Utility.AnimUtility.fadeTo(loadingLayout, 0, 1.0f, true);
        }

        @Override
        public ArrayList<Item> doInBackground(Void... empty) {
            final PackageManager pm = getPackageManager();
            // The same two fixed packages are added here, so the allowed flags computed below
            // agree with the adapter's set.
            final HashSet<String> packagenames = tinyDB2.getStringSet("screen_protector_allowed_apps");
            packagenames.add("com.android.vending");
            packagenames.add("com.google.android.gms");

            List<ApplicationInfo> info;
            try {
                // If the package manager call throws, the output of the shell command is read
                // instead. Each line such as "package:com.example.app" is cut after its first
                // colon, giving "com.example.app". A failure part way through keeps the entries
                // collected so far.
                info = pm.getInstalledApplications(0);
            } catch (Exception e) {
                // Fall back to the package list printed by the package manager shell command
                ArrayList<ApplicationInfo> fallback = new ArrayList<>();
                BufferedReader reader = null;
                try {
                    Process process = Runtime.getRuntime().exec("pm list packages");
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        fallback.add(pm.getApplicationInfo(line.substring(line.indexOf(':') + 1), 0));
                    }
                    // The process is waited on only after all of its output has been read.
                    process.waitFor();
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                info = fallback;
            }

            try {
                ArrayList<Item> cached = Device.instance.items;
                // The cache is reused only when it holds exactly the installed packages; its
                // allowed flags are then refreshed from the stored set. Any error while reading it
                // falls through to a full scan.
                HashSet<String> installed = new HashSet<>();
                for (ApplicationInfo appInfo : info) installed.add(appInfo.packageName);
                // The cache matches only if it has the same number of entries and each cached
                // package is still installed. For example, with one app removed and another added,
                // the counts agree, but the removed name fails the lookup.
                boolean same = cached != null && cached.size() == installed.size();
                if (same) {
                    for (Item item : cached) {
                        if (!installed.contains(item.app.packageName)) {
                            same = false;
                            break;
                        }
                    }
                }
                if (same) {
                    for (Item item : cached) item.app.allowed = packagenames.contains(item.app.packageName);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                    return cached;
                }
            } catch (Throwable ignored) {
            }

            // Progress is rounded to a whole percent; for example, 3 of 8 gives 37.5, which rounds
            // to 38. Apps whose rows fail to build still count toward progress.
            final int[] progress = {0};
            final int total = info.size();
            for (ApplicationInfo appInfo : info) {
                if (isCancelled()) break;
                try {
                    // If building the App throws, that package is left out of the list.
                    App app = new App(ActivityAllowedApps.this, appInfo, packagenames.contains(appInfo.packageName), ScanUtils.PackageUtils.wasInstalledWithSystem(pm, appInfo));
                    Item item = new Item();
                    item.type = Item.Type.Row;
                    item.app = app;
                    items.add(item);
                } catch (Exception ignored) {
                }
                progress[0]++;
                long percent = Math.round((double) progress[0] / total * 100);
                publishProgress(String.format(Locale.getDefault(), getString(R.string.malware_scanning_apps_percent), percent + "%"));
            }

            if (!isCancelled()) {
                // Unallowed apps sort before allowed ones, and each group is ordered by label,
                // ignoring case. For example, "beta" (unallowed) comes before "Alpha" (allowed).
                Collections.sort(items, (x, y) -> {
                    String name = x.app.label;
                    String name1 = y.app.label;

                    if (!x.app.allowed && y.app.allowed)
                        return -1;
                    if (x.app.allowed && !y.app.allowed)
                        return 1;

                    return name.compareToIgnoreCase(name1);
                });
                // The cache is updated only after a full scan, so a cancelled, partial list is
                // never stored. After a cancel, AsyncTask calls onCancelled instead of
                // onPostExecute.
                Device.instance.items = items;
            }

            return items;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The published string is the formatted percentage built in doInBackground.
            statusText.setText(progress[0]);
        }

        @Override
        public void onPostExecute(ArrayList<Item> items) {
            super.onPostExecute(items);
            // The list is copied, but the Item objects are shared with the cache. Allowed changes
            // made by the adapter therefore also show up in the cached items.
            ArrayList<Item> copy = new ArrayList<>(items);
            // The adapter gets a new list holding the same Item objects, so filtering never
            // changes the cached list's order.
            adapter = new AllowedAppsAdapter(ActivityAllowedApps.this, copy);
            statusText.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);

            Utility.AnimUtility.fadeTo(recyclerView, 100, 1.0f, true);
            Utility.AnimUtility.fadeOut(loadingLayout, 100, false);
            // Cleared so that onDestroy does not try to cancel a task that has already finished.
            searchTask = null;
        }
    }
}
