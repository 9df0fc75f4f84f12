/*
 * Orders packages by app label, ignoring case. Labels are cached in the owning
 * ActivityScreenProtector's appNames map, keyed by package name, so each label is loaded once even
 * though a sort compares it many times. Once the loader is cancelled, every comparison returns 0.
 */
package com.renneza.antivirus.activity.security;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;
import java.util.HashMap;

public final class AppLabelComparator implements Comparator<PackageInfo> {
    public final PackageManager packageManager;
    public final ActivityScreenProtector.AppLoader owner;

    public AppLabelComparator(ActivityScreenProtector.AppLoader owner, PackageManager packageManager) {
        this.owner = owner;
        this.packageManager = packageManager;
    }

    @Override
    public int compare(PackageInfo p1, PackageInfo p2) {
        final ActivityScreenProtector activity = owner.activity;
        if (owner.isCancelled()) return 0;
        final HashMap<String, String> appNames = activity.appNames;

        String app1 = appNames.get(p1.packageName);
        if (app1 == null) {
            app1 = p1.applicationInfo.loadLabel(packageManager).toString();
            appNames.put(p1.packageName, app1);
        }
        String app2 = appNames.get(p2.packageName);
        if (app2 == null) {
            app2 = p2.applicationInfo.loadLabel(packageManager).toString();
            appNames.put(p2.packageName, app2);
        }

        // Example: "Calendar" sorts before "camera" because 'l' comes before 'm' once case is
        // ignored.
        return app1.compareToIgnoreCase(app2);
    }
}
