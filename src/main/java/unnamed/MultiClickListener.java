/*
 * Handles clicks for several screens: type picks the action, and target, value and extra are cast
 * differently in each case. Cases 0, 3, 4 and 5 toggle an AppFilter chip. An active filter is
 * removed, its lists are refreshed and the chip is drawn normal; an inactive one is added,
 * refreshed and drawn active. The NonSystem and System choices are saved to TinyDB under the same
 * keys in all four cases. Case 1 opens the breach list for one mail address, case 2 turns the Home
 * bottom sheet into an exit warning, and any other type opens permission settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.security.ActivityBreachesList;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.security.permission.PermissionByCategory;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;
import com.renneza.antivirus.activity.security.permission.PermissionByRiskFragment;
import com.renneza.antivirus.activity.security.permission.PermissionCategoryDetail;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;
import com.renneza.antivirus.modules.permission.category.PermissionCategoryAdapter;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorAdapter;
import com.renneza.antivirus.utility.AppFilter;
import com.renneza.module.myps.TinyDB;
import com.renneza.module.myps.utils.CustomDialog;

import java.util.ArrayList;

import np.NPFog;

public final class MultiClickListener implements View.OnClickListener {

    /**
     * Meaning depends on type. target is the screen or adapter that owns the state. value is the
     * filter, mail address, text view or first string. extra is the chip view, breach list, back
     * callback or second string.
     */
    public final Object value, target, extra;
    public final int type;

    /**
     * The argument order is target, value, extra, type.
     */
    public MultiClickListener(Object target, Object value, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Shared counter for the while loops in cases 4 and 5; only one case runs per click, so it
        // starts at 0 in each.
        int index = 0;
        Object extra = this.extra;
        Object value = this.value;
        Object target = this.target;
        switch (this.type) {
            case 0:
                ActivityScreenProtector activityScreenProtector = (ActivityScreenProtector) target;
                // value must be an AppFilter, and extra the chip view that shows it.
                AppFilter appFilter = (AppFilter) value;
                View filterView = (View) extra;
                ArrayList apps = ActivityScreenProtector.apps;
                ScreenProtectorAdapter screenProtectorAdapter = activityScreenProtector.adapter;
                // With no adapter nothing happens at all: the filter set, the chip and the saved
                // flags stay unchanged.
                if (screenProtectorAdapter != null) {
                    if (screenProtectorAdapter.filters.contains(appFilter)) {
                        // The refresh runs only when remove reports that the filter was actually
                        // taken out; search reruns with the adapter's current query.
                        if (screenProtectorAdapter.filters.remove(appFilter)) {
                            screenProtectorAdapter.search(screenProtectorAdapter.searchQuery, true);
                        }
                        filterView.setBackgroundResource(R.drawable.tag_normal);
                        // Only NonSystem and System are saved; any other filter changes the chip
                        // and the list but writes nothing.
                        if (appFilter == AppFilter.NonSystem) {
                            activityScreenProtector.tinyDB.putBoolean2("allowed_apps_show_non_system", false);
                        }
                        if (appFilter == AppFilter.System) {
                            activityScreenProtector.tinyDB.putBoolean2("allowed_apps_show_system", false);
                            return;
                        }
                        return;
                    }
                    // Guards against adding the same filter twice.
                    if (!screenProtectorAdapter.filters.contains(appFilter)) {
                        screenProtectorAdapter.filters.add(appFilter);
                        screenProtectorAdapter.search(screenProtectorAdapter.searchQuery, true);
                    }
                    // The chip is drawn active even when the filter was already in the set.
                    filterView.setBackgroundResource(R.drawable.tag_active);
                    if (appFilter == AppFilter.NonSystem) {
                        activityScreenProtector.tinyDB.putBoolean2("allowed_apps_show_non_system", true);
                    }
                    // Unlike cases 3 to 5, turning System on here shows no warning and saves true
                    // at once.
                    if (appFilter == AppFilter.System) {
                        activityScreenProtector.tinyDB.putBoolean2("allowed_apps_show_system", true);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                BreachesAdapter breachesAdapter = (BreachesAdapter) target;
                String mail = (String) value;
                // The breaches are only counted; their entries are not sent to the list screen.
                ArrayList breaches = (ArrayList) extra;
                Intent intent = new Intent(breachesAdapter.activity, ActivityBreachesList.class);
                // The list screen gets the address and the number of breaches; an empty list sends
                // amount 0.
                intent.putExtra("mail", mail);
                intent.putExtra("amount", breaches.size());
                ActivityBreaches activityBreaches = breachesAdapter.dataChanger;
                activityBreaches.mailResultLauncher.launch(intent);
                // overridePendingTransition must follow the launch, because it applies to the
                // transition just started.
                activityBreaches.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_hold_left);
                return;
            case 2:
                Home home = (Home) target;
                TextView textView = (TextView) value;
                OnBackPressedCallback onBackPressedCallback = (OnBackPressedCallback) extra;
                // Rewrites the dialog text, hides two views and shows two others in the bottom
                // sheet, then enables the back callback so the next back press is delivered to it.
                textView.setText(R.string.dialog_exit_warning);
                home.bottomSheetDialog.findViewById(NPFog.d(2102806083)).setVisibility(View.GONE);
                home.bottomSheetDialog.findViewById(NPFog.d(2102806116)).setVisibility(View.GONE);
                home.bottomSheetDialog.findViewById(NPFog.d(2102806122)).setVisibility(View.VISIBLE);
                home.bottomSheetDialog.findViewById(NPFog.d(2102805641)).setVisibility(View.VISIBLE);
                onBackPressedCallback.setEnabled(true);
                return;
            case 3:
                PermissionByCategory permissionByCategory = (PermissionByCategory) target;
                AppFilter categoryFilter = (AppFilter) value;
                View categoryFilterView = (View) extra;
                // A null categoryAdapter skips only the refresh; the filter set and the chip still
                // change.
                if (permissionByCategory.activeFilters.contains(categoryFilter)) {
                    if (permissionByCategory.activeFilters.remove(categoryFilter)) {
                        PermissionCategoryAdapter categoryAdapter = permissionByCategory.categoryAdapter;
                        if (categoryAdapter != null) {
                            // Notifies a change for every row, from 0 to items.size().
                            categoryAdapter.notifyItemRangeChanged(0, categoryAdapter.items.size());
                        }
                    }
                    categoryFilterView.setBackgroundResource(R.drawable.tag_normal);
                    if (categoryFilter == AppFilter.NonSystem) {
                        permissionByCategory.tinyDB.putBoolean2("allowed_apps_show_non_system", false);
                    }
                    if (categoryFilter == AppFilter.System) {
                        permissionByCategory.tinyDB.putBoolean2("allowed_apps_show_system", false);
                        return;
                    }
                    return;
                }
                if (categoryFilter == AppFilter.NonSystem) {
                    permissionByCategory.tinyDB.putBoolean2("allowed_apps_show_non_system", true);
                }
                if (categoryFilter == AppFilter.System) {
                    // For System the first tap only warns. warn_apps_show_system defaults to
                    // false, so the first tap sets it, shows the dialog and returns with the
                    // filter off and the chip normal. The second tap finds the flag true, saves
                    // the allowed flag and goes on to activate the filter.
                    boolean categoryWarned = permissionByCategory.tinyDB.prefs.getBoolean("warn_apps_show_system", false);
                    TinyDB categoryDb = permissionByCategory.tinyDB;
                    if (categoryWarned) {
                        categoryDb.putBoolean2("allowed_apps_show_system", true);
                    } else {
                        // The first time system apps are shown, only a warning is displayed
                        categoryDb.putBoolean2("warn_apps_show_system", true);
                        // The dismiss button is given no handler.
                        CustomDialog categoryDialog = new CustomDialog(permissionByCategory);
                        categoryDialog.setMessageText(permissionByCategory.getString(R.string.dialog_system_warning));
                        categoryDialog.setTitleText(permissionByCategory.getString(R.string.warning));
                        categoryDialog.setNegativeButton(permissionByCategory.getString(R.string.dismiss), null);
                        categoryDialog.show();
                        return;
                    }
                }
                // Reached for NonSystem, for System once the warning has been seen, and for any
                // other filter.
                if (!permissionByCategory.activeFilters.contains(categoryFilter)) {
                    permissionByCategory.activeFilters.add(categoryFilter);
                    PermissionCategoryAdapter updatedAdapter = permissionByCategory.categoryAdapter;
                    if (updatedAdapter != null) {
                        updatedAdapter.notifyItemRangeChanged(0, updatedAdapter.items.size());
                    }
                }
                // The chip is drawn active whether or not the filter was newly added.
                categoryFilterView.setBackgroundResource(R.drawable.tag_active);
                return;
            case 4:
                PermissionByRisk permissionByRisk = (PermissionByRisk) target;
                AppFilter riskFilter = (AppFilter) value;
                View riskFilterView = (View) extra;
                ArrayList fragments = permissionByRisk.fragments;
                ArrayList riskFilters = permissionByRisk.filters;
                if (riskFilters.contains(riskFilter)) {
                    if (riskFilters.remove(riskFilter)) {
                        // Loading is switched on before any fragment re-filters.
                        permissionByRisk.setLoading(true);
                        int size = fragments.size();
                        // Each non-null fragment with an adapter re-filters using that adapter's
                        // own search query; null entries in fragments are skipped.
                        for (int position = 0; position < size; position++) {
                            PermissionByRiskFragment fragment = (PermissionByRiskFragment) fragments.get(position);
                            if (fragment == null) {
                                continue;
                            }
                            PermissionAppListAdapter listAdapter = fragment.adapter;
                            if (listAdapter != null) {
                                listAdapter.getFilter().filter(listAdapter.searchQuery);
                            }
                        }
                    }
                    // The chip and the saved flags change even when there is no fragment to
                    // refresh.
                    riskFilterView.setBackgroundResource(R.drawable.tag_normal);
                    if (riskFilter == AppFilter.NonSystem) {
                        permissionByRisk.tinyDB.putBoolean2("allowed_apps_show_non_system", false);
                    }
                    if (riskFilter == AppFilter.System) {
                        permissionByRisk.tinyDB.putBoolean2("allowed_apps_show_system", false);
                        return;
                    }
                    return;
                }
                if (riskFilter == AppFilter.NonSystem) {
                    permissionByRisk.tinyDB.putBoolean2("allowed_apps_show_non_system", true);
                }
                if (riskFilter == AppFilter.System) {
                    // Reads the same warn_apps_show_system key as cases 3 and 5.
                    boolean riskWarned = permissionByRisk.tinyDB.prefs.getBoolean("warn_apps_show_system", false);
                    TinyDB riskDb = permissionByRisk.tinyDB;
                    if (riskWarned) {
                        // Once warned, System is saved as allowed and the filter is added below
                        // like any other.
                        riskDb.putBoolean2("allowed_apps_show_system", true);
                    } else {
                        riskDb.putBoolean2("warn_apps_show_system", true);
                        CustomDialog riskDialog = new CustomDialog(permissionByRisk);
                        riskDialog.setMessageText(permissionByRisk.getString(R.string.dialog_system_warning));
                        riskDialog.setTitleText(permissionByRisk.getString(R.string.warning));
                        riskDialog.setNegativeButton(permissionByRisk.getString(R.string.dismiss), null);
                        riskDialog.show();
                        return;
                    }
                }
                // Adding, loading and re-filtering happen only for a filter not yet in the list;
                // the chip is set active either way.
                if (!riskFilters.contains(riskFilter)) {
                    riskFilters.add(riskFilter);
                    permissionByRisk.setLoading(true);
                    int size = fragments.size();
                    // index walks every position, nulls included. It is advanced before the null
                    // check, so continue cannot stall the loop.
                    while (index < size) {
                        PermissionByRiskFragment fragment = (PermissionByRiskFragment) fragments.get(index);
                        index++;
                        if (fragment == null) {
                            continue;
                        }
                        PermissionAppListAdapter listAdapter = fragment.adapter;
                        if (listAdapter != null) {
                            listAdapter.getFilter().filter(listAdapter.searchQuery);
                        }
                    }
                }
                riskFilterView.setBackgroundResource(R.drawable.tag_active);
                return;
            case 5:
                PermissionCategoryDetail permissionCategoryDetail = (PermissionCategoryDetail) target;
                AppFilter detailFilter = (AppFilter) value;
                View detailFilterView = (View) extra;
                ArrayList detailFilters = permissionCategoryDetail.activeFilters;
                if (detailFilters.contains(detailFilter)) {
                    if (detailFilters.remove(detailFilter)) {
                        permissionCategoryDetail.setLoading(true);
                        // This screen's three lists (allowed, unknown and denied) are re-filtered
                        // the same way; a missing adapter is skipped.
                        PermissionAppListAdapter[] detailAdapters = {permissionCategoryDetail.allowedAdapter, permissionCategoryDetail.unknownAdapter, permissionCategoryDetail.deniedAdapter};
                        for (int position = 0; position < 3; position++) {
                            PermissionAppListAdapter listAdapter = detailAdapters[position];
                            if (listAdapter != null) {
                                listAdapter.getFilter().filter(listAdapter.searchQuery);
                            }
                        }
                    }
                    detailFilterView.setBackgroundResource(R.drawable.tag_normal);
                    if (detailFilter == AppFilter.NonSystem) {
                        permissionCategoryDetail.tinyDB.putBoolean2("allowed_apps_show_non_system", false);
                    }
                    if (detailFilter == AppFilter.System) {
                        permissionCategoryDetail.tinyDB.putBoolean2("allowed_apps_show_system", false);
                        return;
                    }
                    return;
                }
                if (detailFilter == AppFilter.NonSystem) {
                    permissionCategoryDetail.tinyDB.putBoolean2("allowed_apps_show_non_system", true);
                }
                if (detailFilter == AppFilter.System) {
                    boolean detailWarned = permissionCategoryDetail.tinyDB.prefs.getBoolean("warn_apps_show_system", false);
                    TinyDB detailDb = permissionCategoryDetail.tinyDB;
                    if (detailWarned) {
                        // While the flag stays true, later taps go straight to saving and
                        // activating.
                        detailDb.putBoolean2("allowed_apps_show_system", true);
                    } else {
                        detailDb.putBoolean2("warn_apps_show_system", true);
                        CustomDialog detailDialog = new CustomDialog(permissionCategoryDetail);
                        detailDialog.setMessageText(permissionCategoryDetail.getString(R.string.dialog_system_warning));
                        detailDialog.setTitleText(permissionCategoryDetail.getString(R.string.warning));
                        detailDialog.setNegativeButton(permissionCategoryDetail.getString(R.string.dismiss), null);
                        detailDialog.show();
                        return;
                    }
                }
                // A filter already in the list only gets its chip redrawn.
                if (!detailFilters.contains(detailFilter)) {
                    detailFilters.add(detailFilter);
                    permissionCategoryDetail.setLoading(true);
                    PermissionAppListAdapter[] refreshedAdapters = {permissionCategoryDetail.allowedAdapter, permissionCategoryDetail.unknownAdapter, permissionCategoryDetail.deniedAdapter};
                    // Same three adapters as above; index is incremented after each one, whether
                    // or not that adapter is null.
                    while (index < 3) {
                        PermissionAppListAdapter listAdapter = refreshedAdapters[index];
                        if (listAdapter != null) {
                            listAdapter.getFilter().filter(listAdapter.searchQuery);
                        }
                        index++;
                    }
                }
                detailFilterView.setBackgroundResource(R.drawable.tag_active);
                return;
            default:
                // target must be a Context, and value and extra must be strings; they go to
                // openPermissionSettings unchanged.
                PermissionStruct.openPermissionSettings((Context) target, (String) value, (String) extra);
                return;
        }
    }
}
