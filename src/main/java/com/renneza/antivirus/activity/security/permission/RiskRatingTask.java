/*
 * Rates each installed app, other than this one, by the highest risk among its granted or
 * undetermined permissions plus a few special grants, then fills the four risk pages of
 * PermissionByRisk. doWork sorts packages by label, computes one PermissionRisk per app and groups
 * list items by level in appsByLevel. thenDoUiRelatedWork, on the UI thread, gives each group to
 * the fragment for its level, attaches the pager adapter and tab titles, and opens the first
 * non-empty page. appsByLevel is the only state the two phases share.
 */
package com.renneza.antivirus.activity.security.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListItem;
import com.renneza.antivirus.modules.scanner.report.app.Service;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.module.myps.utils.PagerAdapter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import needle.UiRelatedTask;

class RiskRatingTask extends UiRelatedTask<Void> {
    public static final int START_INDEX = 0;
    public final PermissionByRisk activity;
    public final PagerAdapter2 adapter;

    /*
     * Contains apps with a RISK_LEVEL as key and
     * ArrayList of PermissionAppList(s) as the appropriate value
     */
    public final HashMap<Integer, ArrayList<PermissionAppListItem>> appsByLevel;

    public RiskRatingTask(PermissionByRisk activity, PagerAdapter2 adapter) {
        this.adapter = adapter;
        this.activity = activity;

        appsByLevel = new HashMap<>();
    }

    @Override
    public final Void doWork() {
        try {
            final PackageManager pm = activity.getPackageManager();
            final List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
            // Sorting before the loop makes every per-level list come out in label order, because
            // items are appended in package order.
            Collections.sort(packages, new PackageLabelComparator(this, pm));

            final Intent startupIntent = new Intent(Intent.ACTION_MAIN, null);
            startupIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            for (final PackageInfo pkgInfo : packages) {
                if (isCanceled()) {
                    // A cancel abandons the scan partway; appsByLevel keeps whatever was filed
                    // before it.
                    return null;
                }

                if (pkgInfo.packageName.equals(activity.getPackageName())) continue;

                final boolean system = ScanUtils.PackageUtils.isOlderThanReference(pm, pkgInfo.applicationInfo);

                // The rating starts at NO and is only ever raised.
                PermissionRisk permRisk = PermissionRisk.NO;

                final String[] perms = pkgInfo.requestedPermissions;
                if (perms != null) {
                    final ArrayList<String> apkPermsList = new ArrayList<>(Arrays.asList(perms));
                    for (int i = START_INDEX; i < apkPermsList.size(); i++) {
                        final String requestedPerm = apkPermsList.get(i);
                        if (requestedPerm == null) continue;
                        if (requestedPerm.equals(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS))
                            continue;

                        final Boolean state = PermissionStruct.isPermissionGranted(activity, pkgInfo, requestedPerm, i);
                        // A permission counts when it is granted or its state cannot be
                        // determined; an explicit false is ignored. Any lookup failure skips just
                        // that permission.
                        if (state == null || state) {
                            try {
                                PermissionStruct.Holder holder = PermissionStruct.permissions.get(requestedPerm);
                                PermissionRisk risk = holder.risk;
                                if (risk.getLevel() > permRisk.getLevel()) {
                                    permRisk = risk;
                                }

                                // Nothing ranks above HIGH, so once it is reached the remaining
                                // permissions are not checked.
                                if (risk == PermissionRisk.HIGH) {
                                    break;
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }

                /* Check for active device admins. */
                if (permRisk.getLevel() != PermissionRisk.HIGH.getLevel()) {
                    // Each special check below runs only while the app is not yet HIGH. Unlike the
                    // permission loop, only a definite true counts here.
                    final Boolean state = PermissionStruct.isPermissionGranted(activity, pkgInfo, Manifest.permission.BIND_DEVICE_ADMIN, -1);
                    if (state != null && state) permRisk = PermissionRisk.HIGH;
                }

                if (permRisk.getLevel() != PermissionRisk.HIGH.getLevel()) {
                    /* Only check the notification listener state if one of the app's services declares it. */
                    final Service service = new Service(pkgInfo);
                    if (service.servicePermissions.contains(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
                        final Boolean state = PermissionStruct.isPermissionGranted(activity, pkgInfo, Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, -1);
                        if (state != null && state) permRisk = PermissionRisk.HIGH;
                    }
                }

                if (permRisk.getLevel() != PermissionRisk.HIGH.getLevel()) {
                    /* Check for accessibility services and its state. */
                    final Boolean state = PermissionStruct.isPermissionGranted(activity, pkgInfo, Manifest.permission.BIND_ACCESSIBILITY_SERVICE, -1);
                    if (state != null && state) permRisk = PermissionRisk.HIGH;
                }

                // The battery exemption can only lift an app from NO to LOW; apps already at LOW
                // or higher skip it. Example: an app with only NO-risk permissions and a granted
                // exemption ends at LOW.
                if (permRisk.getLevel() != PermissionRisk.HIGH.getLevel() && permRisk.getLevel() != PermissionRisk.MEDIUM.getLevel()) {
                    if (permRisk.getLevel() != PermissionRisk.LOW.getLevel()) {
                        /* Check for apps with REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission */
                        final Boolean state = PermissionStruct.isPermissionGranted(activity, pkgInfo, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, -1);
                        if (state != null && state) permRisk = PermissionRisk.LOW;
                    }
                }

                // The level's list is created on first use. put runs every time and just stores
                // the same list again.
                ArrayList<PermissionAppListItem> appList = appsByLevel.get(permRisk.getLevel());
                if (appList == null) {
                    appList = new ArrayList<>();
                }

                // The label comes from the activity's appLabels map, looked up by package name.
                appList.add(new PermissionAppListItem(activity.appLabels.get(pkgInfo.packageName), pkgInfo, system, permRisk));

                appsByLevel.put(permRisk.getLevel(), appList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Void result) {
        final ArrayList<PermissionByRiskFragment> fragments = activity.fragments;

        // Levels map to pages as HIGH 0, MEDIUM 1, LOW 2 and NO 3. A level with no apps is absent
        // from the map, so that fragment's pendingApps stays as it was.
        for (Map.Entry<Integer, ArrayList<PermissionAppListItem>> iterator : appsByLevel.entrySet()) {
            final Integer level = iterator.getKey();
            if (level == null) continue;

            final ArrayList<PermissionAppListItem> apps = iterator.getValue();
            if (apps == null) continue;

            if (level == PermissionRisk.HIGH.getLevel()) {
                fragments.get(0).pendingApps = apps;
            } else if (level == PermissionRisk.MEDIUM.getLevel()) {
                fragments.get(1).pendingApps = apps;
            } else if (level == PermissionRisk.LOW.getLevel()) {
                fragments.get(2).pendingApps = apps;
            } else if (level == PermissionRisk.NO.getLevel()) {
                fragments.get(3).pendingApps = apps;
            }
        }

        /**
         * Initializes the pager view with the necessary adapter and properties.
         */
        activity.pager.setAdapter(adapter);
        // Setting the offscreen limit to the fragment count keeps every risk page alive while
        // swiping.
        activity.pager.setOffscreenPageLimit(adapter.fragments.size());

        /* Creates the tab titles by syncing them with the pager's adapter */
        new TabLayoutMediator(activity.tabLayout, activity.pager, new TabTitleStrategy(adapter)).attach();

        /* Select the first page that has any apps */
        for (int i = 0; i < fragments.size(); i++) {
            try {
                // A fragment whose adapter is not yet set throws here; the error is logged and the
                // next page is tried. If no page has items, the pager stays on the page setAdapter
                // left it on.
                if (fragments.get(i).adapter.filteredItems.size() > 0) {
                    activity.pager.setCurrentItem(i, true);
                    break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
