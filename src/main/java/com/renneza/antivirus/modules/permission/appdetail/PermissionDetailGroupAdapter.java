/*
 * Builds the permission detail list for one app package: one header row per permission category,
 * each holding a nested list of that category's permissions. The constructor sorts the groups and
 * moves those with a granted permission ahead of the rest. Binding a header derives its look from
 * the children. Whether any child is granted sets the strike-through, status icon and dimming, and
 * the highest granted risk sets the icon tint. Each bind also attaches a fresh child adapter,
 * while a header click flips the item's expanded flag and rebinds the row to show or hide the
 * children.
 */
package com.renneza.antivirus.modules.permission.appdetail;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import np.NPFog;

import unnamed.ActionClickListener;
import unnamed.PermissionGroupClickListener;
import unnamed.SortComparator;

public class PermissionDetailGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built in the constructor as a new list, separate from the caller's list, which is still
     * sorted in place.
     */
    public final ArrayList<PermissionDetailGroupItem> items;
    public final LayoutInflater inflater;
    public final String packageName;
    public final Activity activity;

    /**
     * Holds the header views, the collapsible container and the nested child list of one group
     * row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final ImageView arrowIcon;
        public final ImageView statusIcon;
        public final ImageView actionButton;
        public final LinearLayout headerLayout;
        public final LinearLayout headerContent;
        public final LinearLayout childrenContainer;
        public final RecyclerView childList;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(NPFog.d(2102805584));
            title = view.findViewById(NPFog.d(2102804943));
            arrowIcon = view.findViewById(NPFog.d(2102805613));
            statusIcon = view.findViewById(NPFog.d(2102805695));
            actionButton = view.findViewById(NPFog.d(2102805577));
            headerLayout = view.findViewById(NPFog.d(2102805581));
            headerContent = view.findViewById(NPFog.d(2102805578));
            childrenContainer = view.findViewById(NPFog.d(2102805843));
            childList = view.findViewById(NPFog.d(2102806176));
        }
    }

    public PermissionDetailGroupAdapter(Activity activity, ArrayList<PermissionDetailGroupItem> listItems, final String packageName) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.packageName = packageName;

        // The split below keeps the comparator's order within each part. For example, sorted [A,
        // B, C] where only B and C have a child with isGranted() true becomes [B, C, A].
        Collections.sort(listItems, new SortComparator(this));
        // Groups with at least one granted permission are listed first
        ArrayList<PermissionDetailGroupItem> first = new ArrayList<>();
        ArrayList<PermissionDetailGroupItem> second = new ArrayList<>();
        for (PermissionDetailGroupItem value : listItems) {
            if (hasGrantedPermission(value)) {
                first.add(value);
            } else {
                second.add(value);
            }
        }
        items = new ArrayList<>();
        items.addAll(first);
        items.addAll(second);
    }

    /**
     * Only granted children are counted. The result starts at NO, so a group with no
     * such child, or with only NO and EMPTY children, reports NO.
     */
    public static PermissionRisk getHighestRisk(PermissionDetailGroupItem group) {
        PermissionRisk highest = PermissionRisk.NO;
        Iterator<PermissionDetailGroupItem.Child> iterator = group.children.iterator();
        while (iterator.hasNext()) {
            PermissionDetailGroupItem.Child value = iterator.next();
            if (value.isGranted() && value.risk.getLevel() > highest.getLevel()) {
                highest = value.risk;
            }
        }
        return highest;
    }

    /**
     * Returns true at the first granted child. An empty child list gives false.
     */
    public static boolean hasGrantedPermission(PermissionDetailGroupItem group) {
        boolean hasEnabledBool = false;
        Iterator<PermissionDetailGroupItem.Child> iterator = group.children.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isGranted()) {
                hasEnabledBool = true;
                break;
            }
        }
        return hasEnabledBool;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.card_permission_dialog_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, final int index) {
        ViewHolder holder = (ViewHolder) holder2;
        final PermissionDetailGroupItem entry = items.get(index);

        // Computed once here, though the checks below call hasGrantedPermission again and get the
        // same result.
        boolean enabled = hasGrantedPermission(entry);

        TextView title = holder.title;
        ImageView icon = holder.icon;
        RecyclerView childList = holder.childList;

        PermissionCategory category = entry.category;

        title.setText(activity.getString(category.getReadableName()));
        if (hasGrantedPermission(entry)) {
            title.setPaintFlags(title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        icon.setImageResource(category.getIcon());
        // A group with any granted child is tinted with the color of its highest granted risk. For
        // example, granted LOW and MEDIUM children with an ungranted HIGH give MEDIUM's color.
        // Otherwise the icon is white.
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(activity, enabled ? getHighestRisk(entry).getColor() : android.R.color.white)));

        holder.statusIcon.setImageResource(hasGrantedPermission(entry) ? R.drawable.ic_enabled : R.drawable.ic_disabled);
        // The expanded flag lives on the item rather than the holder, so it survives recycling
        // and is restored on every rebind.
        holder.childrenContainer.setVisibility(entry.expanded ? View.VISIBLE : View.GONE);

        // The nested list gets a new layout manager and a new child adapter on every bind, so
        // nothing from a recycled row's previous group is kept.
        childList.setItemAnimator(null);
        childList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        final ArrayList<PermissionDetailGroupItem.Child> children = entry.children;

        // The listener is given this adapter and the group's position at bind time.
        final PermissionGroupClickListener listener = new PermissionGroupClickListener(PermissionDetailGroupAdapter.this, index);
        childList.setAdapter(new PermissionDetailChildAdapter(activity, packageName, children, listener));

        holder.actionButton.setOnClickListener(new ActionClickListener(this, 9, entry));
        // holder and holder2 are the same object; the second reference lets the listener read the
        // row's adapter position when clicked rather than at bind time.
        holder.headerLayout.setOnClickListener(new GroupExpandListener(this, entry, holder, holder2));
        // Headers of groups with nothing granted are drawn at 60% opacity, slightly stronger than
        // the 50% used for child rows.
        holder.headerContent.setAlpha(enabled ? 1f : .6f);

        // Only the second and fourth margin values vary with position: 10 dp for the first row and
        // -2 dp for the rest, and 55 dp for the last row, 0 for the rest. A list of one group gets
        // both 10 dp and 55 dp.
        Utility.setViewMargins(holder.itemView, 0,
                Utility.dpToPx(activity, index == 0 ? 10.0 : -2.0),
                0,
                index == items.size() - 1 ? Utility.dpToPx(activity, 55.0) : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
