/*
 * Shows one row per permission category, each with counts of the apps that use it. The constructor
 * builds a fixed list of fourteen categories sorted by their localized names. addPackage then
 * records package names into per-category sets, split by system flag and flagged state.
 * onBindViewHolder sums those sets according to the callback's active app filters into a
 * flagged/total summary, and a tap on a row passes its category back to the callback.
 */
package com.renneza.antivirus.modules.permission.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.permission.PermissionByCategory;
import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.utility.AppFilter;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import np.NPFog;

public class PermissionCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    public final PermissionByCategory activity;
    @NonNull
    public final LayoutInflater inflater;
    /**
     * activity and callback have the same type: the activity supplies strings and context, and the
     * callback supplies active filters and receives taps.
     */
    @NonNull
    public final PermissionByCategory callback;

    @NonNull
    public final ArrayList<Item> items;

    public PermissionCategoryAdapter(PermissionByCategory activity, @NonNull PermissionByCategory callback) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.callback = callback;

        items = new ArrayList<Item>() {
        };
        items.add(new Item(PermissionCategory.ADMIN));
        items.add(new Item(PermissionCategory.ACTIVITY));
        items.add(new Item(PermissionCategory.CALENDAR));
        items.add(new Item(PermissionCategory.CAMERA));
        items.add(new Item(PermissionCategory.CONTACT));
        items.add(new Item(PermissionCategory.LOCATION));
        items.add(new Item(PermissionCategory.MICROPHONE));
        items.add(new Item(PermissionCategory.PHONE));
        items.add(new Item(PermissionCategory.MESSAGES));
        items.add(new Item(PermissionCategory.STORAGE));
        items.add(new Item(PermissionCategory.CALLLOGS));
        items.add(new Item(PermissionCategory.READ_NOTIFICATIONS));
        items.add(new Item(PermissionCategory.ACCESSIBILITY));
        items.add(new Item(PermissionCategory.IGNORE_BATTERY));
        // Sorting by the resolved string makes row order depend on the device language;
        // String.compareTo is case-sensitive, so uppercase letters sort before lowercase.
        Collections.sort(items, (first, second) -> activity.getString(first.category.getReadableName())
                .compareTo(activity.getString(second.category.getReadableName())));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_permission_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Item item = items.get(position);

        viewHolder.iconView.setImageResource(item.category.getIcon());
        viewHolder.titleView.setText(activity.getString(item.category.getReadableName()));

        // Only the sets for active filters are counted, so with neither NonSystem nor System
        // active all three counts stay 0. Example: with NonSystem active and 4 packages, of which
        // 1 is flagged and 2 are unflagged, the counts are total 4, flagged 1 and unverified 2.
        int total = 0;
        int flagged = 0;
        int unverified = 0;
        if (callback.activeFilters.contains(AppFilter.NonSystem)) {
            total += item.nonSystemPackages.size();
            flagged += item.nonSystemFlaggedPackages.size();
            unverified += item.nonSystemUnflaggedPackages.size();
        }
        if (callback.activeFilters.contains(AppFilter.System)) {
            total += item.systemPackages.size();
            flagged += item.systemFlaggedPackages.size();
            unverified += item.systemUnflaggedPackages.size();
        }

        // The summary formats flagged and then total into a string resource; the unverified part
        // is appended only when the count is non-zero.
        viewHolder.summaryView.setText(String.format(activity.getString(NPFog.d(2102216187)), String.valueOf(flagged), String.valueOf(total)));
        if (unverified > 0)
            viewHolder.summaryView.setText(viewHolder.summaryView.getText().toString() + " " + String.format(activity.getString(NPFog.d(2102216186)), String.valueOf(unverified)));

        viewHolder.itemLayout.setOnClickListener(v -> callback.onCategorySelected(item.category));

        int BACKGROUND_COLOR;
        View root = viewHolder.itemView;
        root.setElevation(6);
        // Corners follow the row's place in the group: a lone row gets top_bottom, the first gets
        // top, the last gets bottom, and the others get middle.
        if (position == 0 && position == items.size() - 1)
            BACKGROUND_COLOR = R.drawable.selector_rounded_top_bottom;
        else if (position == items.size() - 1)
            BACKGROUND_COLOR = R.drawable.selector_rounded_bottom;
        else if (position == 0)
            BACKGROUND_COLOR = R.drawable.selector_rounded_top;
        else
            BACKGROUND_COLOR = R.drawable.selector_rounded_middle;
        root.setBackgroundResource(BACKGROUND_COLOR);

        viewHolder.divider.setVisibility(position != items.size() - 1 ? View.VISIBLE : View.GONE);

        // Side margins are 7dp, with 6dp above the first row and 55dp below the last.
        Utility.setViewMargins(root, Utility.dpToPx(activity, 7), position == 0 ? Utility.dpToPx(activity, 6) : 0,
                Utility.dpToPx(activity, 7), position == items.size() - 1 ? Utility.dpToPx(activity, 55) : 0);
    }

    /**
     * Records a package under a category. A probe Item is built because Item equality uses only
     * the category id, which lets indexOf find the existing row; a category not in the list is
     * ignored. A null flagged puts the package in the unflagged set, true puts it in the flagged
     * set, and false puts it in neither. Every package also joins the system or non-system total,
     * and because the sets ignore repeated names, adding a package twice does not raise the
     * counts.
     */
    public void addPackage(PermissionCategory category, String packageName, boolean isSystem, Boolean flagged) {
        Item item = new Item(category);
        int index = items.indexOf(item);
        if (index >= 0) {
            item = items.get(index);
            if (isSystem) {
                if (flagged == null)
                    item.systemUnflaggedPackages.add(packageName);
                else if (flagged)
                    item.systemFlaggedPackages.add(packageName);
                item.systemPackages.add(packageName);
            } else {
                if (flagged == null)
                    item.nonSystemUnflaggedPackages.add(packageName);
                else if (flagged)
                    item.nonSystemFlaggedPackages.add(packageName);
                item.nonSystemPackages.add(packageName);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView titleView;
        public final TextView summaryView;
        public final LinearLayout itemLayout;
        public final View divider;

        public ViewHolder(@NonNull View view) {
            super(view);

            this.iconView = view.findViewById(NPFog.d(2102805584));
            this.titleView = view.findViewById(NPFog.d(2102804943));
            this.summaryView = view.findViewById(NPFog.d(2102806046));
            this.itemLayout = view.findViewById(NPFog.d(2102805772));
            this.divider = view.findViewById(NPFog.d(2102805721));
        }
    }

    /**
     * Row model for one category, holding package-name sets; the flagged and unflagged sets are
     * always subsets of the matching total set, because addPackage always adds to the total.
     */
    public static class Item {

        @NonNull
        public final PermissionCategory category;

        public final HashSet<String> nonSystemPackages = new HashSet<>();
        public final HashSet<String> nonSystemFlaggedPackages = new HashSet<>();
        public final HashSet<String> nonSystemUnflaggedPackages = new HashSet<>();

        public final HashSet<String> systemPackages = new HashSet<>();
        public final HashSet<String> systemFlaggedPackages = new HashSet<>();
        public final HashSet<String> systemUnflaggedPackages = new HashSet<>();

        public Item(@NonNull PermissionCategory category) {
            this.category = category;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Item item = (Item) o;
            // Equality and hashCode use only the category id, which addPackage relies on to find
            // rows.
            return category.getId() == item.category.getId();
        }

        @Override
        public int hashCode() {
            return Objects.hash(category.getId());
        }
    }
}
