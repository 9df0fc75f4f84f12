/*
 * Callbacks an app list screen supplies: a package was tapped, a filter was applied, and which app
 * filters are active.
 */
package com.renneza.antivirus.modules.permission.applist;

import com.renneza.antivirus.utility.AppFilter;

import java.util.ArrayList;

public interface PermissionAppListInterface {

    void onPackageSelected(String packageName);

    void onFilterApplied();

    ArrayList<AppFilter> getActiveFilters();
}
