/*
 * Collects an app's declared activity names without duplicates and, for installed apps only, the
 * class of its launch activity. The names are also joined with single spaces into joinedNames,
 * which stays null when there are none; getJoinedNames turns that null into an empty string.
 */
package com.renneza.antivirus.modules.scanner.report.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;

public class Activity {
    public final ArrayList<String> activityNames = new ArrayList<>();
    public final ArrayList<String> launcherClassNames = new ArrayList<>();

    public String joinedNames;

    public Activity(PackageManager pm, PackageInfo packageInfo, AppReport.Type type) {
        if (packageInfo.activities != null) {
            for (ActivityInfo activity : packageInfo.activities)
                if (!activityNames.contains(activity.name))
                    activityNames.add(activity.name);
        }

        if (type == AppReport.Type.INSTALLED) {
            try {
                // getLaunchIntentForPackage returns null for a package with no launch entry. The
                // resulting exception is swallowed and leaves launcherClassNames empty.
                Intent launchIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
                String className = launchIntent.getComponent().getClassName();

                if (!className.isEmpty() && !launcherClassNames.contains(className))
                    launcherClassNames.add(className);
            } catch (Throwable ignored) {
            }
        }

        if (!activityNames.isEmpty())
            joinedNames = TextUtils.join(" ", activityNames);
    }

    public final String getJoinedNames() {
        return joinedNames == null ? "" : joinedNames;
    }
}
