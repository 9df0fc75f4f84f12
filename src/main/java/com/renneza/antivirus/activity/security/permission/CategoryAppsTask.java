/*
 * Builds, on a background thread, three lists of installed apps for the category held by the
 * PermissionCategoryDetail activity: apps granted a permission in that category, apps whose state
 * could not be determined, and apps that are denied. doWork walks every installed package except
 * this app, folds each matching permission's state into one verdict per app, files the app into
 * one list, then sorts the lists. thenDoUiRelatedWork then wraps each list in a new adapter and
 * attaches it to the activity's matching recycler. The three lists are fields, so they are the
 * state both phases share, and the UI phase reads them only after doWork has filled them.
 */
package com.renneza.antivirus.activity.security.permission;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListItem;
import com.renneza.antivirus.modules.scanner.report.app.Receiver;
import com.renneza.antivirus.modules.scanner.report.app.Service;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import needle.UiRelatedTask;

class CategoryAppsTask extends UiRelatedTask<PermissionAppListAdapter> {
    public static final int SORT_KEY;

    public final PermissionCategoryDetail activity;
    /**
     * Filled by doWork and read by thenDoUiRelatedWork; within one run each app lands in at most
     * one of the three lists, because each app ends with a single verdict.
     */
    public final ArrayList<PermissionAppListItem> allowedItems;
    public final ArrayList<PermissionAppListItem> unknownItems;
    public final ArrayList<PermissionAppListItem> deniedItems;

    static {
        SORT_KEY = 0;
    }

    public CategoryAppsTask(PermissionCategoryDetail activity) {
        this.activity = activity;
        this.allowedItems = new ArrayList<>();
        this.unknownItems = new ArrayList<>();
        this.deniedItems = new ArrayList<>();
    }

    @Override
    public final PermissionAppListAdapter doWork() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            // Permissions, services and receivers are requested together because later checks read
            // requestedPermissions and build Service and Receiver views from the same PackageInfo.
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
            for (PackageInfo p : packages) {
                // A cancel stops the scan, but the sort below still runs on whatever was gathered
                // so far.
                if (isCanceled()) break;
                try {

                if (p.packageName.equals(activity.getPackageName())) continue;
                boolean outdated = ScanUtils.PackageUtils.isOlderThanReference(packageManager, p.applicationInfo);

                // true = allowed, false = denied, null = state could not be determined
                Boolean granted = false;
                // granted merges per-permission results with precedence true over null over false:
                // a null result replaces only a false or null verdict, a true result wins
                // outright, and a false result changes nothing. Example: results false, null, true
                // give true; false, null give null; false alone gives false. found records whether
                // the app touches the category at all.
                boolean found = false;

                if (p.requestedPermissions != null) {
                    ArrayList<String> p_permission_list = new ArrayList<>(Arrays.asList(p.requestedPermissions));
                    // The position i is passed to isPermissionGranted along with the name, so the
                    // loop keeps the order of requestedPermissions.
                    for (int i = 0; i < p_permission_list.size(); i++) {
                        String unknownPermission = p_permission_list.get(i);
                        if (unknownPermission != null) {
                            // The battery-optimization permission is skipped here and handled only
                            // by the IGNORE_BATTERY block below.
                            if (unknownPermission.equals(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
                                continue;
                            }

                            // Any throw from the table lookup or the state check skips just that
                            // permission and leaves the verdict unchanged.
                            try {
                                PermissionStruct.Holder result = PermissionStruct.permissions.get(unknownPermission);
                                // Only permissions whose table entry belongs to the activity's
                                // category count; categories are compared by id.
                                if (result.category.getId() == activity.category.getId()) {
                                    found = true;
                                    Boolean isGranted = PermissionStruct.isPermissionGranted(activity, p, unknownPermission, i);
                                    if (isGranted == null) {
                                        if (granted == null || !granted) {
                                            granted = null;
                                        }
                                    } else if (isGranted) {
                                        granted = true;
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }

                // Some categories are checked through the package's components rather than its
                // requested permissions: for ADMIN, a receiver guarded by BIND_DEVICE_ADMIN marks
                // the app as found, and its state is merged with the same rule. -1 is passed in
                // place of a requestedPermissions position.
                if (PermissionCategory.ADMIN.getId() == activity.category.getId()) {
                    Receiver receiver = new Receiver(p);
                    if (receiver.receiverPermissions.contains(Manifest.permission.BIND_DEVICE_ADMIN)) {
                        found = true;
                        Boolean isGranted = PermissionStruct.isPermissionGranted(activity, p, Manifest.permission.BIND_DEVICE_ADMIN, -1);
                        if (isGranted == null) {
                            if (granted == null || !granted) {
                                granted = null;
                            }
                        } else if (isGranted) {
                            granted = true;
                        }
                    }
                }
                // Same pattern for notification listeners and, below, accessibility services: the
                // app must declare a service guarded by the matching bind permission before its
                // state is checked.
                if (PermissionCategory.READ_NOTIFICATIONS.getId() == activity.category.getId()) {
                    Service service = new Service(p);
                    if (service.servicePermissions.contains(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
                        found = true;
                        Boolean isGranted = PermissionStruct.isPermissionGranted(activity, p, Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, -1);
                        if (isGranted == null) {
                            if (granted == null || !granted) {
                                granted = null;
                            }
                        } else if (isGranted) {
                            granted = true;
                        }
                    }
                }
                if (PermissionCategory.ACCESSIBILITY.getId() == activity.category.getId()) {
                    Service service = new Service(p);
                    if (service.servicePermissions.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
                        found = true;
                        Boolean isGranted = PermissionStruct.isPermissionGranted(activity, p, Manifest.permission.BIND_ACCESSIBILITY_SERVICE, -1);
                        if (isGranted == null) {
                            if (granted == null || !granted) {
                                granted = null;
                            }
                        } else if (isGranted) {
                            granted = true;
                        }
                    }
                }
                // Unlike the blocks above, found is set only when the state is true or unknown. An
                // app whose battery exemption check returns false therefore stays out of every
                // list.
                if (PermissionCategory.IGNORE_BATTERY.getId() == activity.category.getId()) {
                    String unknownPermission = Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;
                    Boolean isGranted = PermissionStruct.isPermissionGranted(activity, p, unknownPermission, -1);
                    if (isGranted == null) {
                        if (granted == null || !granted) {
                            granted = null;
                        }
                        found = true;
                    } else if (isGranted) {
                        granted = true;
                        found = true;
                    }
                }

                if (found) {
                    // An app that matched nothing in the category is not listed. Each listed app's
                    // label is loaded here, and its risk is set to EMPTY.
                    PermissionAppListItem item = new PermissionAppListItem(p.applicationInfo.loadLabel(packageManager).toString(), p, outdated, PermissionRisk.EMPTY);
                    if (granted == null) {
                        // The contains checks depend on PermissionAppListItem equality to keep an
                        // item out of a list that already holds it.
                        if (!unknownItems.contains(item))
                            unknownItems.add(item);
                    } else if (granted) {
                        if (!allowedItems.contains(item))
                            allowedItems.add(item);
                    } else {
                        if (!deniedItems.contains(item))
                            deniedItems.add(item);
                    }
                }
                } catch (Exception ex) {
                    // A failure on one app skips only that app.
                    ex.printStackTrace();
                }
            }
            // Sorting after the loop puts each list in comparator order before the UI phase reads
            // it.
            Collections.sort(allowedItems, new ItemLabelComparator(0));
            Collections.sort(unknownItems, new ItemLabelComparator(1));
            Collections.sort(deniedItems, new ItemLabelComparator(2));
        } catch (Exception ex) {
            // A failure outside the per-app try, such as the package query itself, leaves the
            // lists with whatever was filed before it.
            ex.printStackTrace();
        }

        // The return value is not used; thenDoUiRelatedWork reads the three list fields instead.
        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(PermissionAppListAdapter result) {
        PermissionCategoryDetail permissionCategoryDetail = this.activity;
        ArrayList<PermissionAppListItem> arrayList = this.allowedItems;
        // Runs on the UI thread after doWork. The activity is passed both as the context and as
        // the third adapter argument. Each adapter is stored on the activity so
        // CategorySearchListener can filter it later.
        permissionCategoryDetail.allowedAdapter = new PermissionAppListAdapter(permissionCategoryDetail, arrayList, permissionCategoryDetail);
        permissionCategoryDetail.unknownAdapter = new PermissionAppListAdapter(permissionCategoryDetail, this.unknownItems, permissionCategoryDetail);
        permissionCategoryDetail.deniedAdapter = new PermissionAppListAdapter(permissionCategoryDetail, this.deniedItems, permissionCategoryDetail);
        // Attaching the new adapters replaces whatever each recycler showed before.
        permissionCategoryDetail.allowedRecycler.setAdapter(permissionCategoryDetail.allowedAdapter);
        permissionCategoryDetail.unknownRecycler.setAdapter(permissionCategoryDetail.unknownAdapter);
        permissionCategoryDetail.deniedRecycler.setAdapter(permissionCategoryDetail.deniedAdapter);
    }
}
