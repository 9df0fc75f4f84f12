/*
 * Holds one app row for the permission app list: its display name, PackageInfo, system-app flag
 * and PermissionRisk. Identity is the package name, so equals and hashCode ignore the name, flag
 * and risk.
 */
package com.renneza.antivirus.modules.permission.applist;

import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;

import com.renneza.antivirus.modules.permission.PermissionRisk;

import java.util.Objects;

public class PermissionAppListItem {

    @NonNull
    public final PermissionRisk risk;
    @NonNull
    public final PackageInfo packageInfo;
    @NonNull
    public final String appName;

    public final boolean isSystemApp;

    public PermissionAppListItem(String appName, @NonNull PackageInfo packageInfo, boolean isSystemApp, @NonNull PermissionRisk risk) {
        // A null app name falls back to the package name, so appName is never null when the
        // adapter lowercases it.
        this.appName = appName == null ? packageInfo.packageName : appName;
        this.packageInfo = packageInfo;
        this.isSystemApp = isSystemApp;
        this.risk = risk;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionAppListItem that = (PermissionAppListItem) o;
        // Two items for the same package compare equal even with different risk or name, so lists
        // and sets treat them as one app; hashCode uses the same key.
        return Objects.equals(this.packageInfo.packageName, that.packageInfo.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.packageInfo.packageName);
    }

    @Override
    @NonNull
    public String toString() {
        return "PermissionAppItem{" + "appName='" + this.appName + '\'' + ", packageName=" + this.packageInfo.packageName + ", isSystemApp=" + isSystemApp + ", permissionRisk=" + this.risk + '}';
    }
}
