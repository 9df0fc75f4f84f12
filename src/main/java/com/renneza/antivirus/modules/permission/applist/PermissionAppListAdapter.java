/*
 * Shows a searchable list of apps and their permission risk in a RecyclerView, one row per
 * PermissionAppListItem. The adapter keeps the full list in allItems and displays filteredItems,
 * which getItemCount and onBindViewHolder both read. onBindViewHolder uses searchQuery to
 * highlight the first match in the app name and package name, and picks the risk icons from the
 * item's PermissionRisk level. It also shapes each row as part of a rounded card group based on
 * its position. Taps report the package name to the PermissionAppListInterface callback.
 */
package com.renneza.antivirus.modules.permission.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;

import np.NPFog;

public class PermissionAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    public final Context context;
    @NonNull
    public final LayoutInflater inflater;
    @NonNull
    public final PackageManager packageManager;
    @NonNull
    public final PermissionAppListInterface callback;

    /**
     * Complete item list; it is the same object as filteredItems until something assigns a
     * different list to filteredItems.
     */
    @NonNull
    public final ArrayList<PermissionAppListItem> allItems;
    /**
     * Rows currently shown; positions passed to getItemCount and onBindViewHolder refer to this
     * list, not to allItems.
     */
    @NonNull
    public ArrayList<PermissionAppListItem> filteredItems;
    /**
     * Current search text, where empty means no highlighting. It is matched against lowercased
     * names, so only lowercase text can produce a highlight.
     */
    @NonNull
    public String searchQuery = "";

    /**
     * Variant that takes a caller-supplied inflater; otherwise it sets up the same state as the
     * context-only constructor below.
     */
    public PermissionAppListAdapter(@NonNull Context context, LayoutInflater inflater, @NonNull ArrayList<PermissionAppListItem> items,
                                    @NonNull PermissionAppListInterface permissionScreen) {
        this.context = context;
        this.inflater = inflater;
        this.packageManager = context.getPackageManager();
        this.allItems = items;
        this.filteredItems = items;
        this.callback = permissionScreen;

        // Android's Filter does its filtering asynchronously, so results arrive after
        // construction; until then filteredItems is the very list passed in.
        getFilter().filter(searchQuery);
    }

    public PermissionAppListAdapter(Context context, @NonNull ArrayList<PermissionAppListItem> items, @NonNull PermissionAppListInterface permissionScreen) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.allItems = items;
        this.filteredItems = items;
        this.callback = permissionScreen;

        getFilter().filter(searchQuery);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_permission_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PermissionAppListItem item = filteredItems.get(position);
        String appName = item.appName;
        PackageInfo packageInfo = item.packageInfo;
        PermissionRisk permissionRisk = item.risk;

        SpannableString name = new SpannableString(appName);
        // The length check keeps the span indices valid: they are found in the lowercased name but
        // applied to the original, and the two only line up when lowercasing kept the length. Only
        // the first occurrence is coloured, e.g. query "ma" on "Maps" colours characters 0 to 2.
        if (!searchQuery.isEmpty() && appName.toLowerCase().length() == appName.length() && appName.toLowerCase().contains(searchQuery)) {
            int startIndex = appName.toLowerCase().indexOf(searchQuery);
            int endIndex = startIndex + searchQuery.length();
            name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_blue)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableString packageName = new SpannableString(packageInfo.packageName);
        // Same highlighting for the package name, again only the first match.
        if (!searchQuery.isEmpty() && packageInfo.packageName.toLowerCase().contains(searchQuery)) {
            int startIndex = packageInfo.packageName.toLowerCase().indexOf(searchQuery);
            int endIndex = startIndex + searchQuery.length();
            packageName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_blue)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Loads the app icon from PackageManager on every bind.
        viewHolder.iconView.setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
        viewHolder.titleView.setText(name);
        viewHolder.packageNameView.setText(packageName);
        // A level below 0 swaps the risk icon for the badge icon; level 0 shows the OK icon and
        // level 1 or more shows the threat icon, tinted with the risk's colour resource.
        viewHolder.riskIcon.setVisibility(permissionRisk.getLevel() >= 0 ? View.VISIBLE : View.GONE);
        viewHolder.riskIcon.setImageResource(permissionRisk.getLevel() >= 1 ? R.drawable.ic_threat : R.drawable.ic_state_ok);
        ImageViewCompat.setImageTintList(viewHolder.riskIcon, ColorStateList.valueOf(ContextCompat.getColor(context, permissionRisk.getColor())));
        viewHolder.badgeIcon.setVisibility(permissionRisk.getLevel() >= 0 ? View.GONE : View.VISIBLE);
        // This list never shows the bottom divider or the arrow.
        viewHolder.bottomDivider.setVisibility(View.GONE);
        viewHolder.arrowIcon.setVisibility(View.GONE);

        // The listener is set again on every bind, so a recycled row reports the package it
        // currently shows.
        viewHolder.itemLayout.setOnClickListener(v -> callback.onPackageSelected(item.packageInfo.packageName));

        int BACKGROUND_COLOR;
        View root = viewHolder.itemView;
        root.setElevation(6);
        // Corners follow the row's place in the group: a lone row gets top_bottom, the first of
        // several gets top, the last gets bottom, and the rest get middle; e.g. with 3 rows,
        // positions 0, 1 and 2 get top, middle and bottom.
        if (position == 0 && position == filteredItems.size() - 1)
            BACKGROUND_COLOR = R.drawable.selector_rounded_top_bottom;
        else if (position == filteredItems.size() - 1)
            BACKGROUND_COLOR = R.drawable.selector_rounded_bottom;
        else if (position == 0)
            BACKGROUND_COLOR = R.drawable.selector_rounded_top;
        else
            BACKGROUND_COLOR = R.drawable.selector_rounded_middle;
        root.setBackgroundResource(BACKGROUND_COLOR);

        // The last row has no separator beneath it.
        viewHolder.divider.setVisibility(position != filteredItems.size() - 1 ? View.VISIBLE : View.GONE);

        // Rows with a risk level get 16dp side margins, 15dp above the first row and 55dp below
        // the last; rows with a level below 0 use 6dp, 10dp and 15dp instead.
        if (permissionRisk.getLevel() >= 0)
            Utility.setViewMargins(root, Utility.dpToPx(context, 16), position == 0 ? Utility.dpToPx(context, 15) : 0,
                    Utility.dpToPx(context, 16), position == filteredItems.size() - 1 ? Utility.dpToPx(context, 55) : 0);
        else
            Utility.setViewMargins(root, Utility.dpToPx(context, 6), position == 0 ? Utility.dpToPx(context, 10) : 0,
                    Utility.dpToPx(context, 6), position == filteredItems.size() - 1 ? Utility.dpToPx(context, 15) : 0);
    }

    /**
     * Each call creates a new filter bound to this adapter, so no filter object is kept between
     * calls.
     */
    public Filter getFilter() {
        return new PermissionAppListFilter(this);
    }

    /**
     * Holds a row's child views, looked up once when the row is created so binding does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final ImageView riskIcon;
        public final ImageView badgeIcon;
        public final ImageView arrowIcon;
        public final TextView titleView;
        public final TextView packageNameView;
        public final View divider;
        public final View bottomDivider;
        public final LinearLayout itemLayout;

        public ViewHolder(@NonNull View view) {
            super(view);

            this.iconView = view.findViewById(NPFog.d(2102805584));
            this.titleView = view.findViewById(NPFog.d(2102804943));
            this.packageNameView = view.findViewById(NPFog.d(2102806046));
            this.divider = view.findViewById(NPFog.d(2102805721));
            this.bottomDivider = view.findViewById(NPFog.d(2102805720));
            this.itemLayout = view.findViewById(NPFog.d(2102805772));
            this.riskIcon = view.findViewById(NPFog.d(2102804869));
            this.badgeIcon = view.findViewById(NPFog.d(2102805930));
            this.arrowIcon = view.findViewById(NPFog.d(2102806117));
        }
    }
}
