/*
 * Holds the UsageStatsManager that AppChecker queries for foreground events. It is fetched once
 * from the service at construction.
 */
package com.renneza.antivirus.modules.appchecker.detectors;

import android.app.usage.UsageStatsManager;

import com.renneza.antivirus.service.BackgroundService;

public class LollipopDetector implements Detector {
    public final UsageStatsManager usageStats;

    public LollipopDetector(BackgroundService service) {
        usageStats = (UsageStatsManager) service.getSystemService("usagestats");
    }
}
