/*
 * Each PackageInfo is paired with its label, which is looked up through owner.activity.appLabels
 * on every comparison. The label is loaded from the PackageManager only when that map has no entry
 * yet. Because the map belongs to the activity, labels persist across comparisons and across
 * separate sorts.
 */
package com.renneza.antivirus.activity.security.permission;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders PackageInfo objects by app label, ignoring case. Labels are cached by package name in the
 * owner activity's appLabels.
 */
public final class PackageLabelComparator implements Comparator {
    /**
     * The owner is kept only to reach its activity's label map on each call.
     */
    public final RiskRatingTask owner;
    public final PackageManager packageManager;

    public PackageLabelComparator(RiskRatingTask permissionByRisk$2, PackageManager packageManager) {
        this.owner = permissionByRisk$2;
        this.packageManager = packageManager;
    }

    public final int compare(Object obj, Object obj2) {
        PackageInfo packageInfo = (PackageInfo) obj;
        PackageInfo packageInfo2 = (PackageInfo) obj2;
        RiskRatingTask permissionByRisk$2 = this.owner;
        // The map is fetched fresh on each compare, so entries added by earlier comparisons are
        // reused.
        HashMap hashMap = permissionByRisk$2.activity.appLabels;
        String str = (String) hashMap.get(packageInfo.packageName);
        PackageManager packageManager = this.packageManager;
        // A null entry means the label was never loaded. Storing it means a sort of A, B and C
        // loads A and B on the first compare, then only C later.
        if (str == null) {
            str = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            hashMap.put(packageInfo.packageName, str);
        }
        String str2 = (String) hashMap.get(packageInfo2.packageName);
        if (str2 == null) {
            str2 = packageInfo2.applicationInfo.loadLabel(packageManager).toString();
            hashMap.put(packageInfo2.packageName, str2);
        }
        // Labels that differ only in case compare as 0, so their relative order is left to the
        // sorting algorithm.
        return str.compareToIgnoreCase(str2);
    }
}
