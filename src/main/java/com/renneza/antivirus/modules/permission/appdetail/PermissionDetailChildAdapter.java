/*
 * Lists the individual permissions inside one permission group as rows of a nested list. The group
 * adapter creates one per group row and hands it the group's own children list, which the
 * constructor sorts in place. Each row shows the permission's name and permission string, plus an
 * icon chosen and tinted from its grant state and risk. Each row also has two click targets whose
 * handlers receive this adapter and the entry. Rows for permissions that are not granted are
 * struck through, dimmed and tinted white.
 */
package com.renneza.antivirus.modules.permission.appdetail;

import android.Manifest;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Paint;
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

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionRisk;

import java.util.ArrayList;
import java.util.Collections;

import np.NPFog;

import unnamed.ActionClickListener;
import unnamed.AdapterClickListener;
import unnamed.PermissionGroupClickListener;
import unnamed.SortComparator;

public class PermissionDetailChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same list object the caller passed in, so the sort in the constructor also reorders the
     * group item's children.
     */
    public final ArrayList<PermissionDetailGroupItem.Child> children;
    public final LayoutInflater inflater;
    public final String packageName;
    public final Activity activity;
    public final PermissionGroupClickListener listener;

    /**
     * Holds the views of one row, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;
        public final ImageView actionIcon;
        public final LinearLayout contentLayout;
        public final LinearLayout clickLayout;
        public final View divider;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(NPFog.d(2102805612));
            title = view.findViewById(NPFog.d(2102804943));
            subtitle = view.findViewById(NPFog.d(2102806046));
            ImageView extraIcon = view.findViewById(NPFog.d(2102805577));
            actionIcon = view.findViewById(NPFog.d(2102806117));
            divider = view.findViewById(NPFog.d(2102805842));
            contentLayout = view.findViewById(NPFog.d(2102805578));
            clickLayout = view.findViewById(NPFog.d(2102805772));
        }
    }

    public PermissionDetailChildAdapter(Activity activity, String packageName, ArrayList<PermissionDetailGroupItem.Child> children, PermissionGroupClickListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.children = children;
        this.packageName = packageName;
        this.listener = listener;
        // Sorts in place on every construction; since the group adapter builds a new child adapter
        // on each bind, the same list is re-sorted each time its group row is bound.
        Collections.sort(children, new SortComparator(1));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.card_permission_entry2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, final int index) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder.
        ViewHolder holder = (ViewHolder) holder2;
        final PermissionDetailGroupItem.Child entry = children.get(index);

        TextView title = holder.title;
        ImageView icon = holder.icon;
        TextView subtitle = holder.subtitle;
        String name = entry.name;
        PermissionRisk risk = entry.risk;
        String permission = entry.permission;

        title.setText(name);
        // When not granted, the title is struck through, the icon is tinted white and the row is
        // drawn at half opacity. Both branches set the flag explicitly because recycled views keep
        // the previous row's paint flags.
        if (entry.isGranted()) {
            title.setPaintFlags(title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The battery-optimization permission shows no subtitle. Every other row shows its
        // permission string and resets visibility, since a recycled row may have been hidden.
        if (permission.equals(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(permission);
            subtitle.setVisibility(View.VISIBLE);
        }

        // ic_perfkill is used when the state is unknown. Otherwise ic_bug_report is used for LOW
        // or higher risk when granted. The blacklist icon covers the rest, including NO and EMPTY,
        // or any risk when not granted.
        int logo = R.drawable.ic_filter_blacklist;
        if (entry.choice == null) {
            logo = R.drawable.ic_perfkill;
        } else {
            if (risk.getLevel() >= PermissionRisk.LOW.getLevel() && entry.isGranted()) {
                logo = R.drawable.ic_bug_report;
            }
        }
        icon.setImageResource(logo);

        // Uses the same color rule as the group header: the risk color only when granted, white
        // otherwise.
        int color = entry.isGranted() ? risk.getColor() : android.R.color.white;
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(activity, color)));

        holder.actionIcon.setOnClickListener(new ActionClickListener(this, 8, entry));

        holder.contentLayout.setAlpha(entry.isGranted() ? 1f : .5f);
        // The row index is captured at bind time and passed with the entry to the click handler.
        holder.clickLayout.setOnClickListener(new AdapterClickListener(PermissionDetailChildAdapter.this, entry, index, 0));
        // Every row but the last shows its divider; with three children, rows 0 and 1 show it and
        // row 2 hides it.
        holder.divider.setVisibility(index == children.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return children.size();
    }
}
