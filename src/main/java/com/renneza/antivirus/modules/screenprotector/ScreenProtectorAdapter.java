/*
 * Shows installed apps as a grouped RecyclerView list for the screen protector, with a header
 * entry before each group of app rows. The constructor reads the allowed-app set and the
 * system/non-system filters from TinyDB preferences, then calls search. search builds the grouped
 * list on a Needle background thread and swaps it into items on the UI thread. allItems is the
 * source searched each time, while items is what getItemViewType, onCreateViewHolder and
 * onBindViewHolder index into, so it is only replaced in thenDoUiRelatedWork. allowedApps is read
 * both when grouping rows and when drawing each row's toggle icon.
 */
package com.renneza.antivirus.modules.screenprotector;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.utility.AppFilter;
import com.renneza.antivirus.utility.SearchListener;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.VaccineAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import needle.Needle;
import needle.UiRelatedTask;

import np.NPFog;

import unnamed.AdapterClickListener;
import unnamed.ClickActionListener;
import unnamed.SharedHelper;
import unnamed.ValueHelper;

public class ScreenProtectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final TinyDB db;
    public final LayoutInflater inflater;
    public final PackageManager packageManager;
    public final SearchListener searchListener;
    /**
     * Package names that get the check icon and go into the first group: the set stored in TinyDB
     * plus the default allowed apps, merged once in the constructor.
     */
    public final HashSet<String> allowedApps;
    public BottomSheetBehavior bottomSheet;
    public boolean initialized = false;
    /**
     * Search task currently running; search cancels it before starting another, and doWork checks
     * isCanceled to stop scanning and skip grouping.
     */
    public UiRelatedTask task;
    /**
     * allItems holds every app row and is scanned on each search; items is the grouped, filtered
     * list the RecyclerView actually shows, with header entries mixed in.
     */
    public ArrayList<ScreenProtectorItem> items, allItems;
    /**
     * Matched with contains against lowercased names and package names without being lowercased
     * itself, so callers pass it in lowercase.
     */
    public String searchQuery = "";
    /**
     * App kinds listed in the installed group; the constructor leaves at least one entry in it.
     */
    public final ArrayList<AppFilter> filters = new ArrayList<>();

    public ScreenProtectorAdapter(Context context, ArrayList<ScreenProtectorItem> allItems, SearchListener searchListener) {
        this.context = context;
        this.db = new TinyDB(context);
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.searchListener = searchListener;

        // The set returned by TinyDB is extended in place with the defaults, so default apps count
        // as allowed everywhere in this adapter.
        allowedApps = db.getStringSet("screen_protector_allowed_apps");
        allowedApps.addAll(ActivityScreenProtector.DEFAULT_ALLOWED_APPS);

        this.allItems = allItems;
        this.items = allItems;
        // Non-system apps are shown unless turned off and system apps only when turned on; with
        // both off, NonSystem is used anyway, since doWork returns an empty list for an empty
        // filter list.
        SharedPreferences prefs = db.prefs;
        if (prefs.getBoolean("allowed_apps_show_non_system", true)) {
            filters.add(AppFilter.NonSystem);
        }
        if (prefs.getBoolean("allowed_apps_show_system", false)) {
            filters.add(AppFilter.System);
        }
        if (filters.isEmpty()) {
            // Add NonSystem as a fallback filter
            filters.add(AppFilter.NonSystem);
        }
        // Builds the first grouped list; with the empty starting query every row passes the text
        // test, so only grouping and filters decide what shows.
        search(searchQuery, true);
    }

    @Override
    public int getItemViewType(int position) {
        // Header items give 0 and rows give 1, matching the cases in onCreateViewHolder and
        // onBindViewHolder.
        return items.get(position).type.toInt();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_vaccine_header, parent, false));
            case 1:
                return new RowViewHolder(inflater.inflate(R.layout.item_vaccine, parent, false));
        }
        // Any view type other than 0 or 1 reaches this call; the null return is only reached if
        // the call returns.
        SharedHelper.throwIllegalArgument("Invalid ViewType");
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                ScreenProtectorItem headerItem = items.get(position);
                headerViewHolder.title.setText(headerItem.header);
                // The info icon shows only on the header whose text equals the suggested-apps
                // header string built in search, compared as text.
                headerViewHolder.infoIcon.setVisibility(headerItem.header.equals(context.getString(NPFog.d(2102216244))) ? View.VISIBLE : View.GONE);
                headerViewHolder.infoIcon.setOnClickListener(new ClickActionListener(9, this));
                // 12dp of top padding separates each group from the one above, except on the very
                // first entry.
                headerViewHolder.itemView.setPadding(0, position == 0 ? 0 : Utility.dpToPx(context, 12.0), 0, 0);
                break;
            case 1:
                RowViewHolder rowViewHolder = (RowViewHolder) holder;
                ScreenProtectorItem rowItem = items.get(position);
                String name = rowItem.name;
                PackageInfo packageInfo = rowItem.packageInfo;
                int position2 = position;

                SpannableString spannableName = new SpannableString(name);
                // The highlight uses indices found in the lowercased name, so it is applied only
                // when lowercasing keeps the length and those indices still line up with the shown
                // text; e.g. query "cam" in "Camera" colors characters 0 to 3.
                if (!searchQuery.isEmpty() && name.toLowerCase().length() == name.length() && name.toLowerCase().contains(searchQuery)) {
                    spannableName.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_blue)),
                            name.toLowerCase().indexOf(searchQuery),
                            name.toLowerCase().indexOf(searchQuery) + searchQuery.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                String packageName = packageInfo.packageName;
                SpannableString spannableDesc = new SpannableString(packageName);
                // Same highlight for the package name, applied at the first match only.
                if (!searchQuery.isEmpty() && packageName.toLowerCase().contains(searchQuery)) {
                    spannableDesc.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_blue)),
                            packageName.toLowerCase().indexOf(searchQuery),
                            packageName.toLowerCase().indexOf(searchQuery) + searchQuery.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                ImageView icon = rowViewHolder.icon;
                View itemView = rowViewHolder.itemView;
                ImageView toggle = rowViewHolder.toggleIcon;

                icon.setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
                rowViewHolder.nameText.setText(spannableName);
                rowViewHolder.packageText.setText(spannableDesc);

                // Allowed apps show a check and others a plus; the tint below follows the same
                // test.
                if (allowedApps.contains(packageInfo.packageName)) {
                    toggle.setImageResource(R.drawable.vec_check_bold);
                } else {
                    toggle.setImageResource(R.drawable.vec_plus_thick);
                }
                ImageViewCompat.setImageTintList(toggle, ColorStateList.valueOf(ContextCompat.getColor(context, allowedApps.contains(packageInfo.packageName) ? R.color.colorText : R.color.colorPrimary)));
                // The click goes to AdapterClickListener with this adapter, the item, its position
                // and action code 2.
                toggle.setOnClickListener(new AdapterClickListener(this, rowItem, position2, 2));

                itemView.setElevation(6f);
                // Backgrounds round the group's edges: a lone row gets both ends rounded, the
                // first row its top, the last row its bottom, and middle rows none.
                if (rowItem.isFirst && rowItem.isLast) {
                    itemView.setBackgroundResource(R.drawable.selector_rounded_top_bottom_large);
                } else if (rowItem.isLast) {
                    itemView.setBackgroundResource(R.drawable.selector_rounded_bottom_large);
                } else if (rowItem.isFirst) {
                    itemView.setBackgroundResource(R.drawable.selector_rounded_top_large);
                } else {
                    itemView.setBackgroundResource(R.drawable.selector);
                }
                // No divider under the last row of a group, since the next entry is a header or
                // the end of the list.
                rowViewHolder.divider.setVisibility(rowItem.isLast ? View.GONE : View.VISIBLE);
                // 7dp side margins on every row, plus a 55dp bottom margin on only the final entry
                // of the whole list.
                VaccineAdapter.applyMargins(itemView, Utility.dpToPx(context, 7.0), 0, Utility.dpToPx(context, 7.0), position2 == items.size() - 1 ? Utility.dpToPx(context, 55.0) : 0);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The listener is called only when search is true: onSearchStarted before the new task is
     * built, and onSearchFinished after its result has been applied.
     */
    public void search(String text, boolean search) {
        // The search flag only controls the listener callbacks; the list is rebuilt either way.
        if (searchListener != null && search) {
            searchListener.onSearchStarted();
        }
        // Cancelling makes the previous task's doWork stop its loop and return without building
        // groups.
        if (task != null) {
            task.cancel();
        }

        // The field is set before the task is built, and doWork reads the field rather than text,
        // so it matches whatever query is current while it runs.
        this.searchQuery = text;
        this.task = new UiRelatedTask<ArrayList<ScreenProtectorItem>>() {
            @Override
            public ArrayList<ScreenProtectorItem> doWork() {
                ArrayList<ScreenProtectorItem> searchedItems = new ArrayList<>();
                // The adapter's own list, not a copy; an empty filter list yields an empty result
                // with no headers at all.
                ArrayList<AppFilter> currentFilters = filters;
                if (currentFilters.isEmpty()) {
                    return new ArrayList<>();
                }

                ArrayList<ScreenProtectorItem> installedApps = new ArrayList<>();
                ArrayList<ScreenProtectorItem> allowedInstalledApps = new ArrayList<>();
                ArrayList<ScreenProtectorItem> suggestedApps = new ArrayList<>();
                for (ScreenProtectorItem item : allItems) {
                    if (isCanceled()) break;
                    ScreenProtectorItem.Type type = item.type;
                    boolean system = item.system;
                    PackageInfo packageInfo = item.packageInfo;
                    // Only rows whose name or package name contains the query are kept; header
                    // entries in allItems are skipped.
                    if (type.toInt() == ScreenProtectorItem.Type.Row.toInt() && (item.name.toLowerCase().contains(searchQuery) || packageInfo.packageName.toLowerCase().contains(searchQuery))) {
                        // Each search works on fresh copies, so the group-end flags start cleared
                        // and the items currently shown are never changed here.
                        item = new ScreenProtectorItem(item.name, packageInfo, system);
                        // Each row lands in exactly one group, by precedence: allowed first, then
                        // suggested, then installed. Allowed and suggested rows ignore the system
                        // filter, so an allowed system app still shows when only NonSystem is
                        // selected, while a system app in neither set needs the System filter.
                        if (allowedApps.contains(packageInfo.packageName)) {
                            allowedInstalledApps.add(item);
                        } else if (ActivityScreenProtector.SUGGESTED_APPS.contains(packageInfo.packageName)) {
                            suggestedApps.add(item);
                        } else if ((system && currentFilters.contains(AppFilter.System)) ||
                                (!system && currentFilters.contains(AppFilter.NonSystem))) {
                            installedApps.add(item);
                        }
                    }
                }

                // A cancelled run returns an empty list instead of partial groups.
                if (!isCanceled()) {
                    // Groups are emitted as header then rows, in the order allowed, suggested,
                    // installed, and an empty group gets no header. Each group's first row gets
                    // isFirst and the row taken from its end gets isLast, which onBindViewHolder
                    // turns into rounded corners and a hidden divider.
                    if (!allowedInstalledApps.isEmpty()) {
                        searchedItems.add(new ScreenProtectorItem(context.getString(NPFog.d(2102216245))));
                        allowedInstalledApps.get(0).isFirst = true;
                        ((ScreenProtectorItem) ValueHelper.getFromEnd(allowedInstalledApps, 1)).isLast = true;
                        searchedItems.addAll(allowedInstalledApps);
                    }
                    if (!suggestedApps.isEmpty()) {
                        searchedItems.add(new ScreenProtectorItem(context.getString(NPFog.d(2102216244))));
                        suggestedApps.get(0).isFirst = true;
                        ((ScreenProtectorItem) ValueHelper.getFromEnd(suggestedApps, 1)).isLast = true;
                        searchedItems.addAll(suggestedApps);
                    }
                    if (!installedApps.isEmpty()) {
                        searchedItems.add(new ScreenProtectorItem(context.getString(NPFog.d(2102216415))));
                        installedApps.get(0).isFirst = true;
                        ((ScreenProtectorItem) ValueHelper.getFromEnd(installedApps, 1)).isLast = true;
                        searchedItems.addAll(installedApps);
                    }
                }

                return searchedItems;
            }

            @Override
            public void thenDoUiRelatedWork(ArrayList<ScreenProtectorItem> searchedInstalledApps) {
                // Runs with doWork's result; because items is replaced wholesale, a full
                // notifyDataSetChanged is used rather than item-level updates.
                items = searchedInstalledApps;

                notifyDataSetChanged();
                if (searchListener != null && search) {
                    searchListener.onSearchFinished();
                }
            }
        };
        Needle.onBackgroundThread().execute(task);
    }

    /**
     * Holds a group header's title and its optional info icon.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView infoIcon;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(NPFog.d(2102806363));
            infoIcon = itemView.findViewById(NPFog.d(2102806523));
        }
    }

    /**
     * Holds one app row's icon, name and package texts, allow toggle and group divider.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView nameText;
        public final TextView packageText;
        public final ImageView toggleIcon;
        public final View divider;

        public RowViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(NPFog.d(2102806497));
            nameText = itemView.findViewById(NPFog.d(2102806363));
            packageText = itemView.findViewById(NPFog.d(2102806341));
            toggleIcon = itemView.findViewById(NPFog.d(2102806523));
            LinearLayout finished = itemView.findViewById(NPFog.d(2102806474));
            divider = itemView.findViewById(NPFog.d(2102806482));
        }
    }
}
