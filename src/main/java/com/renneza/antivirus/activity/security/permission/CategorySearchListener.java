/*
 * Sends search text from the category detail screen's SearchView to the allowed, unknown and
 * denied adapters, so all three lists filter on the same query. The adapters are read from the
 * activity at each call. If CategoryAppsTask has not yet created an adapter, that slot is null and
 * is skipped.
 */
package com.renneza.antivirus.activity.security.permission;

import androidx.appcompat.widget.SearchView;

import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;

class CategorySearchListener implements SearchView.OnQueryTextListener {
    public final PermissionCategoryDetail activity;

    public CategorySearchListener(PermissionCategoryDetail permissionCategoryDetail) {
        this.activity = permissionCategoryDetail;
    }

    public final boolean onQueryTextChange(String str) {
        PermissionAppListAdapter permissionAppListAdapter;
        PermissionCategoryDetail permissionCategoryDetail = this.activity;
        // The array is rebuilt on each call, so adapters that the task assigns later are picked
        // up.
        PermissionAppListAdapter[] permissionAppListAdapterArr = {permissionCategoryDetail.allowedAdapter, permissionCategoryDetail.unknownAdapter, permissionCategoryDetail.deniedAdapter};
        for (int i = 0; i < 3; i++) {
            permissionAppListAdapter = permissionAppListAdapterArr[i];
            if (permissionAppListAdapter != null) {
                permissionAppListAdapter.getFilter().filter(str);
            }
        }
        // Returning true tells the SearchView that the change was handled.
        return true;
    }

    public final boolean onQueryTextSubmit(String str) {
        PermissionAppListAdapter permissionAppListAdapter;
        PermissionCategoryDetail permissionCategoryDetail = this.activity;
        PermissionAppListAdapter[] permissionAppListAdapterArr = {permissionCategoryDetail.allowedAdapter, permissionCategoryDetail.unknownAdapter, permissionCategoryDetail.deniedAdapter};
        for (int i = 0; i < 3; i++) {
            permissionAppListAdapter = permissionAppListAdapterArr[i];
            if (permissionAppListAdapter != null) {
                permissionAppListAdapter.getFilter().filter(str);
            }
        }
        // Submitting applies the same filter as typing, then clears focus from the search view.
        permissionCategoryDetail.searchView.clearFocus();
        return true;
    }
}
