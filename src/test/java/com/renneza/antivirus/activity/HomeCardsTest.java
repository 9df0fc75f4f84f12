/*
 * Tests Home with storage access granted and onboarding done. One test clicks each entry point,
 * checks the screen class it opens and checks that back returns the same Home. One stores scan
 * statistics for today, 30 days ago and 31 days ago, then checks the chart's 31 stacked bars and
 * its two labels. One stores an observed address and checks the badge count and the address text,
 * which shows only with pro.
 */
package com.renneza.antivirus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Home's cards, badge and menu open their screens; the scanner card charts the last 31 days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeCardsTest {
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void eachCardTheBadgeAndTheMenuOpenTheirScreen() {
        Home home = (Home) host.launcher();
        String[] views = {"entry_scan_image", "scanner_card", "scheduler_card", "manual_scans_card", "scan_folder",
                "observe_mail_add", "badge_button", "menu_icon"};
        // Paired by index with views: both the scanner and scheduler cards open SettingsScan, and
        // both scan_folder and observe_mail_add open ActivityBreaches.
        Class<?>[] screens = {ActivityImmunity.class, SettingsScan.class, SettingsScan.class, ActivityManualScans.class,
                ActivityBreaches.class, ActivityBreaches.class, ActivitySecurity.class, Settings.class};
        for (int i = 0; i < views.length; i++) {
            assertSame(views[i], screens[i], host.click(views[i]).getClass());
            assertSame(home, host.back());
        }
    }

    @Test
    public void theScannerChartStacksFilesAppsAndFindingsOfTheLast31Days() {
        // Today holds two scans: files 10 + 5 = 15, apps 3 + 2 = 5, findings 1 + 0 = 1.
        ScanStats.Statistic today = day(0);
        today.addLogManualScan(new ScanStats.LogManualScan(ScanService.Type.smart, 0, false, 3, 10, 1, AI.Type.MALWARE));
        today.addLogManualScan(new ScanStats.LogManualScan(ScanService.Type.complete, 0, false, 2, 5, 0, AI.Type.NONE));
        // 30 days ago is the oldest bar, at index 0. 31 days ago falls outside the chart.
        ScanStats.Statistic first = day(-30);
        first.addLogManualScan(new ScanStats.LogManualScan(ScanService.Type.smart, 0, false, 1, 7, 0, AI.Type.NONE));
        ScanStats.Statistic older = day(-31);
        older.addLogManualScan(new ScanStats.LogManualScan(ScanService.Type.smart, 0, false, 9, 90, 9, AI.Type.NONE));
        new TinyDB(host.app).putObjectList("scan_statistics", List.of(today, first, older));

        Home home = (Home) host.launcher();
        IBarDataSet bars = home.scanChart.getBarData().getDataSetByIndex(0);
        // The chart has 31 entries: index 0 is 30 days ago and index 30 is today.
        assertEquals(31, bars.getEntryCount());
        assertArrayEquals("30 days ago", new float[]{7, 1, 0}, bars.getEntryForIndex(0).getYVals(), 0);
        assertArrayEquals("today", new float[]{15, 5, 1}, bars.getEntryForIndex(30).getYVals(), 0);
        float files = 0;
        for (int i = 0; i < 31; i++) files += bars.getEntryForIndex(i).getYVals()[0];
        // The files sum to 7 + 15 = 22; the 90 files from 31 days ago are not counted.
        assertEquals("31 days ago is left out", 22, files, 0);
        // The left label equals today's app total, 5, and the right label today's file total, 15.
        assertEquals("5", home.chartLabelLeft.getText().toString());
        assertEquals("15", home.chartLabelRight.getText().toString());
    }

    private static ScanStats.Statistic day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over into earlier months and years.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new ScanStats.Statistic(calendar.getTime());
    }

    @Test
    public void theBadgeCountsOpenIssuesAndObservedMailsShowOnlyWithPro() {
        TinyDB db = new TinyDB(host.app);
        db.putSecureList("observed_mails", new ArrayList<>(List.of("someone@example.org")));
        Home home = (Home) host.launcher();
        // The screen protector being off is the one open issue, so the badge reads "1".
        assertEquals("the screen protector is off", "1", home.badgeText.getText().toString());
        // Without pro, the address text is hidden and the add button stays visible.
        assertEquals("unpaid: the address stays hidden", View.GONE, home.observedMailText.getVisibility());
        assertEquals(View.VISIBLE, host.view("observe_mail_add").getVisibility());

        // Ignored on the security screen: back on Home the badge is gone.
        host.click("badge_button");
        // The ignore flag is written while the security screen is in front. Back brings Home
        // forward, and Home then hides the badge.
        db.putBoolean2("screen_protector_ignore", true);
        host.back();
        assertEquals(View.GONE, home.badgeText.getVisibility());
    }
}
