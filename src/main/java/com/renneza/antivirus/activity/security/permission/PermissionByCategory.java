/*
 * Lists permission categories with the installed apps that use each one, and opens a category's
 * details when it is tapped. onCreate builds the adapter, reads the system and non-system filters
 * from preferences, and starts a background task that walks every installed package except this
 * app. For each permission it detects, the task calls PermissionCategoryAdapter.addPackage with
 * the category, the app's system flag and the grant state; the UI step then refreshes the whole
 * list. A settings item opens a bottom sheet whose rows toggle the filters, and onResume re-reads
 * the filter preferences and rebinds all rows when they have changed.
 */
package com.renneza.antivirus.activity.security.permission;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.category.PermissionCategoryAdapter;
import com.renneza.antivirus.modules.permission.category.PermissionCategoryInterface;
import com.renneza.antivirus.modules.scanner.report.app.Receiver;
import com.renneza.antivirus.modules.scanner.report.app.Service;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.antivirus.utility.AppFilter;
import com.renneza.antivirus.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

import np.NPFog;

import unnamed.BottomSheetShowListener;
import unnamed.MultiClickListener;

public class PermissionByCategory extends BaseActivity implements PermissionCategoryInterface {
    public static final int UNUSED_ZERO = 0;

    public PermissionCategoryAdapter categoryAdapter;
    /**
     * The filters currently applied. onCreate makes sure there is at least one entry, while
     * onResume replaces the list with whatever the preferences hold.
     */
    public ArrayList<AppFilter> activeFilters = new ArrayList<>();

    public UiRelatedTask loadTask;
    /**
     * Null until assigned; onConfigurationChanged adjusts it only when it is present.
     */
    public BottomSheetBehavior sheetBehavior;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The peek height is 60% of the current screen height and is recomputed after a
        // configuration change; on a 2000 px tall display that is 1200 px.
        if (sheetBehavior != null)
            sheetBehavior.setPeekHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.6));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(NPFog.d(2102609180));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216178)), null);

        categoryAdapter = new PermissionCategoryAdapter(this, this);
        RecyclerView recyclerView = findViewById(NPFog.d(2102806432));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(categoryAdapter);

        // Non-system apps are shown by default, and system apps only when both preference keys are
        // true.
        if (tinyDB.prefs.getBoolean("allowed_apps_show_non_system", true))
            activeFilters.add(AppFilter.NonSystem);
        if (tinyDB.prefs.getBoolean("allowed_apps_show_system", false) && tinyDB.prefs.getBoolean("warn_apps_show_system", false))
            activeFilters.add(AppFilter.System);
        // Falls back to NonSystem so at least one filter is active when the screen opens.
        if (activeFilters.isEmpty()) activeFilters.add(AppFilter.NonSystem);

        // The task fills the adapter directly from the background thread and returns nothing; the
        // adapter is told to redraw only in the UI step.
        loadTask = new UiRelatedTask<Void>() {
            private final PermissionByCategory activity = PermissionByCategory.this;

            @Override
            public final Void doWork() {
                try {
                    PackageManager packageManager = activity.getPackageManager();
                    // Receivers and services are needed for the Receiver and Service lookups
                    // below.
                    List<PackageInfo> packageList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
                    for (PackageInfo packageInfo : packageList) {
                        // Checked once per package, so the cancel in onDestroy stops the scan
                        // between apps.
                        if (isCanceled()) return null;
                        // This app itself is left out of every category.
                        if (packageInfo.packageName.equals(activity.getPackageName()))
                            continue;

                        // Computed once per package and passed to every addPackage call as the
                        // app's system flag.
                        boolean z = ScanUtils.PackageUtils.isOlderThanReference(packageManager, packageInfo.applicationInfo);
                        String[] permissions = packageInfo.requestedPermissions;
                        if (permissions != null) {
                            ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
                            for (int i = 0; i < permissionList.size(); i++) {
                                String permission = permissionList.get(i);
                                // Battery optimisation is checked separately below
                                if (permission != null && !permission.equals("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
                                    try {
                                        // A permission missing from PermissionStruct.permissions
                                        // leaves holder null. The exception that follows is
                                        // swallowed, so only that permission is skipped.
                                        PermissionStruct.Holder holder = PermissionStruct.permissions.get(permission);
                                        if (categoryAdapter != null)
                                            categoryAdapter.addPackage(holder.category, packageInfo.packageName, z, PermissionStruct.isPermissionGranted(activity, packageInfo, permission, i));
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        }

                        // Bindings that do not appear in requestedPermissions are read from
                        // receiver and service declarations and mapped to fixed categories.
                        if (new Receiver(packageInfo).receiverPermissions.contains("android.permission.BIND_DEVICE_ADMIN"))
                            if (categoryAdapter != null)
                                categoryAdapter.addPackage(PermissionCategory.ADMIN, packageInfo.packageName, z, PermissionStruct.isPermissionGranted(activity, packageInfo, "android.permission.BIND_DEVICE_ADMIN", -1));
                        HashSet<String> servicePermissions = new Service(packageInfo).servicePermissions;
                        if (servicePermissions.contains("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"))
                            if (categoryAdapter != null)
                                categoryAdapter.addPackage(PermissionCategory.READ_NOTIFICATIONS, packageInfo.packageName, z, PermissionStruct.isPermissionGranted(activity, packageInfo, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", -1));
                        if (servicePermissions.contains("android.permission.BIND_ACCESSIBILITY_SERVICE"))
                            if (categoryAdapter != null)
                                categoryAdapter.addPackage(PermissionCategory.ACCESSIBILITY, packageInfo.packageName, z, PermissionStruct.isPermissionGranted(activity, packageInfo, "android.permission.BIND_ACCESSIBILITY_SERVICE", -1));

                        if (categoryAdapter != null) {
                            // The battery exemption is checked for every package. The app is
                            // listed under IGNORE_BATTERY only when the check returns true; null
                            // and false both leave it out.
                            Boolean ignoreBattery = PermissionStruct.isPermissionGranted(activity, packageInfo, "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", -1);
                            if (ignoreBattery != null)
                                if (ignoreBattery)
                                    categoryAdapter.addPackage(PermissionCategory.IGNORE_BATTERY, packageInfo.packageName, z, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public final void thenDoUiRelatedWork(Void result) {
                // One full refresh after the scan, instead of updates for each package from the
                // background thread.
                if (categoryAdapter != null)
                    categoryAdapter.notifyDataSetChanged();
            }
        };
        BackgroundThreadExecutor s = Needle.onBackgroundThread();
        s.withTaskType("load-apps");
        s.execute(loadTask);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_permission_by_category, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.settings) {
            // In the filter sheet, each row starts with the selected background if its filter is
            // active, and MultiClickListener handles the taps. A row missing from the sheet's
            // layout is skipped.
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
            dialog.setContentView(NPFog.d(2102609307));
            dialog.setOnShowListener(new BottomSheetShowListener(3, this));

            View nonSystem = dialog.findViewById(NPFog.d(2102806224));
            if (nonSystem != null) {
                nonSystem.setBackgroundResource(activeFilters.contains(AppFilter.NonSystem) ? R.drawable.rounded_background_corners_top_selected : R.drawable.rounded_background_corners_top);
                nonSystem.setOnClickListener(new MultiClickListener(this, AppFilter.NonSystem, nonSystem, 3));
            }
            View system = dialog.findViewById(NPFog.d(2102806051));
            if (system != null) {
                system.setBackgroundResource(activeFilters.contains(AppFilter.System) ? R.drawable.rounded_background_corners_top_selected : R.drawable.rounded_background_corners_top);
                system.setOnClickListener(new MultiClickListener(this, AppFilter.System, system, 3));
            }

            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the app lists of the tapped category.
     */
    public final void onCategorySelected(PermissionCategory category) {
        // The tapped category is passed to PermissionCategoryDetail as the category extra.
        startActivityWithTransition(new Intent(this, PermissionCategoryDetail.class).putExtra("category", category));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt in the fixed order NonSystem then System, so that equals, which compares order
        // and contents, detects only real changes. Unlike onCreate, System needs only one
        // preference here and no fallback is added, so the list can be empty.
        ArrayList<AppFilter> active = new ArrayList<>();
        if (tinyDB.prefs.getBoolean("allowed_apps_show_non_system", true))
            active.add(AppFilter.NonSystem);
        if (tinyDB.prefs.getBoolean("allowed_apps_show_system", false))
            active.add(AppFilter.System);
        if (!active.equals(activeFilters)) {
            activeFilters = active;
            if (categoryAdapter != null)
                categoryAdapter.notifyItemRangeChanged(0, categoryAdapter.items.size());
        }
    }
}
