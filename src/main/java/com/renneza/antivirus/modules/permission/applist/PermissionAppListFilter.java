/*
 * Filters the adapter's app list by system/non-system category and a search text, then hands the
 * result back to the adapter. performFiltering builds a new list from adapter.allItems and stores
 * the trimmed, lower-cased query on the adapter; publishResults swaps that list into
 * adapter.filteredItems, refreshes the view and tells the callback.
 */
package com.renneza.antivirus.modules.permission.applist;

import android.widget.Filter;

import com.renneza.antivirus.utility.AppFilter;

import java.util.ArrayList;

class PermissionAppListFilter extends Filter {
    public final PermissionAppListAdapter adapter;

    public PermissionAppListFilter(PermissionAppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Filter.FilterResults performFiltering(CharSequence charSequence) {
        ArrayList<PermissionAppListItem> filteredList;

        String searchText = charSequence.toString().trim().toLowerCase();
        adapter.searchQuery = searchText;

        // With no active category filters, null or empty, the result is an empty list, whatever
        // the search text.
        if (adapter.callback.getActiveFilters() != null && !adapter.callback.getActiveFilters().isEmpty()) {
            filteredList = new ArrayList<>();
            for (PermissionAppListItem item : adapter.allItems) {
                if ((item.isSystemApp && !adapter.callback.getActiveFilters().contains(AppFilter.System)) ||
                        (!item.isSystemApp && !adapter.callback.getActiveFilters().contains(AppFilter.NonSystem)))
                    continue;

                // An empty query matches every remaining item, since contains("") is true;
                // otherwise the app name or the package name must contain the query.
                if (item.appName.toLowerCase().contains(adapter.searchQuery) ||
                        item.packageInfo.packageName.toLowerCase().contains(adapter.searchQuery))
                    filteredList.add(item);
            }
        } else filteredList = new ArrayList<>();

        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        adapter.filteredItems = (ArrayList<PermissionAppListItem>) filterResults.values;
        adapter.notifyDataSetChanged();
        adapter.callback.onFilterApplied();
    }
}
