/*
 * Handles a click on a permission group header: it toggles the group's expanded flag, turns the
 * arrow to match and asks the adapter to rebind that row, which shows or hides the child list from
 * the flag.
 */
package com.renneza.antivirus.modules.permission.appdetail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GroupExpandListener implements View.OnClickListener {
    public final PermissionDetailGroupAdapter adapter;
    public final PermissionDetailGroupItem item;
    public final PermissionDetailGroupAdapter.ViewHolder holder;
    public final RecyclerView.ViewHolder recyclerHolder;

    public GroupExpandListener(PermissionDetailGroupAdapter adapter, PermissionDetailGroupItem item, PermissionDetailGroupAdapter.ViewHolder holder, RecyclerView.ViewHolder recyclerHolder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.recyclerHolder = recyclerHolder;
    }

    @Override
    public final void onClick(View view) {
        // The flag is flipped before the position lookup. A holder no longer in a list gives -1.
        item.expanded = !this.item.expanded;
        // The arrow animates from its current angle to 180 degrees when expanded and back to 0
        // when collapsed.
        holder.arrowIcon.animate().rotation(this.item.expanded ? 180f : 0f);
        int index = this.recyclerHolder.getAbsoluteAdapterPosition();
        adapter.notifyItemChanged(index);
    }
}
