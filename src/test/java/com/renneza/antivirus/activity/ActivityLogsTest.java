/*
 * Tests the event-log screen ActivityLogs and the manual-scans screen. storeDays writes days
 * straight into TinyDB under statistics, each dated N days back in yyyyMMdd form with one event.
 * The tests then open the log from Home's menu and read the adapter's rows back as "day N" headers
 * and event texts. Deletion and the auto-delete limit are checked both on screen and through
 * LogStats.getStatistics. The manual-scans test stores one ScanStats day under scan_statistics,
 * opens the card, then stores a second scan and posts the update event to check that the screen
 * refreshes.
 */
package com.renneza.antivirus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.LogStats;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.adapter.LogfileAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The event log by day, its deletion and auto-delete limit; the manual scans' chart and list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ActivityLogsTest {
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void eventsShowByDayAndTheLast30DaysOrAllAreDeleted() {
        storeDays(10, 40);
        host.launcher();
        // The event added after launch goes to a new day for today, in front of the stored days 10
        // and 40. The list therefore reads today, 10, 40.
        Logfile.addEvent(host.app, "Signatures updated");
        host.click("menu_icon");
        ActivityLogs logs = (ActivityLogs) host.click("log_list");
        assertEquals(List.of("day 0", "Signatures updated", "day 10", "event 10", "day 40", "event 40"), rows(logs));

        host.menu("action_delete");
        // Deleting the last 30 days removes today and day 10 and keeps day 40, both on screen and
        // in storage.
        host.clickText(host.app.getString(R.string.logs_last_30));
        assertEquals(List.of("day 40", "event 40"), rows(logs));
        assertEquals(List.of(date(-40)), storedDates());

        host.menu("action_delete");
        host.clickText(host.app.getString(R.string.logs_delete_all));
        // Deleting everything empties storage and shows the empty view.
        assertEquals(List.of(), storedDates());
        assertEquals(View.VISIBLE, logs.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void theCutoffDayIsDeletedWithTheNewerDays() {
        // Of days 29, 30 and 31 ago, only 31 survives. The day exactly 30 back counts as inside
        // the last 30 days and is deleted too.
        storeDays(29, 30, 31);
        host.launcher();
        host.click("menu_icon");
        host.click("log_list");
        host.menu("action_delete");
        host.clickText(host.app.getString(R.string.logs_last_30));
        assertEquals(List.of(date(-31)), storedDates());
    }

    @Test
    public void theAutoDeleteLimitKeepsThatManyDaysWhenANewDayBegins() {
        // Days 1 to 35 ago: 35 stored days, none of them today.
        int[] days = new int[35];
        for (int i = 0; i < days.length; i++) days[i] = i + 1;
        storeDays(days);
        host.launcher();
        host.click("menu_icon");
        host.click("log_list");
        host.menu("action_autodelete");
        host.clickText(host.app.getString(R.string.logs_last_30));
        // The limit is stored as an int under statistics_limit. The 90 is only the fallback getInt
        // returns when the key is absent.
        assertEquals(30, new TinyDB(host.app).prefs.getInt("statistics_limit", 90));

        // The first event of a new day applies the limit. Today plus the 29 newest stored days
        // make 30, so the days 30 to 35 ago are dropped.
        Logfile.addEvent(host.app, "First event today");
        List<String> dates = storedDates();
        assertEquals(30, dates.size());
        assertEquals(date(0), dates.get(0));
        assertEquals("the oldest kept", date(-29), dates.get(29));
    }

    @Test
    public void manualScansChartTodayAndListTheScansAndFollowANewOne() {
        ScanStats.Statistic today = new ScanStats.Statistic(Calendar.getInstance().getTime());
        // This scan counts 3 apps, 10 files and 1 finding. The chart stacks them as files, apps,
        // findings at index 30, which is today's bar.
        today.addLogManualScan(new ScanStats.LogManualScan(ScanService.Type.smart, 0, false, 3, 10, 1, AI.Type.MALWARE));
        new TinyDB(host.app).putObjectList("scan_statistics", List.of(today));
        host.launcher();
        ActivityManualScans screen = (ActivityManualScans) host.click("manual_scans_card");
        assertEquals("3", screen.appsCountView.getText().toString());
        assertEquals("10", screen.filesCountView.getText().toString());
        // A delta of 0 means the floats must match exactly.
        assertArrayEquals(new float[]{10, 3, 1}, screen.chart.getBarData().getDataSetByIndex(0).getEntryForIndex(30).getYVals(), 0);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        // A scan ends: ScanService stores it and tells the screen.
        today.addLogManualScan(new ScanStats.LogManualScan(ScanService.Type.complete, 0, false, 2, 5, 0, AI.Type.NONE));
        new TinyDB(host.app).putObjectList("scan_statistics", List.of(today));
        // The post alone makes the screen reload from storage: files become 10 + 5 = 15, and the
        // list holds two scans.
        EventBus.getDefault().post(new BackgroundEvent("event_update_card_manual_scans"));
        // idle() runs before the views are read, so the screen's reaction to the post has already
        // happened.
        host.idle();
        assertEquals("15", screen.filesCountView.getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Stored days of the event log, newest first as Logfile keeps them, each with one event. */
    private void storeDays(int... daysAgo) {
        // Days are stored in argument order, so callers pass ages in ascending order to get the
        // newest day first.
        ArrayList<LogStats.Statistic> days = new ArrayList<>();
        for (int ago : daysAgo) {
            LogStats.Statistic day = new LogStats.Statistic();
            day.date = date(-ago);
            day.logfile = new ArrayList<>(List.of(new LogStats.Logfile("event " + ago)));
            days.add(day);
        }
        new TinyDB(host.app).putObjectList("statistics", days);
    }

    private static String date(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        // The date is today shifted by offset days and formatted yyyyMMdd, the same form as the
        // stored dates it is compared with.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
    }

    private List<String> storedDates() {
        List<String> dates = new ArrayList<>();
        // Reads the dates in the order LogStats returns the stored days.
        for (Object day : LogStats.getStatistics(host.app, -1)) dates.add(((LogStats.Statistic) day).date);
        return dates;
    }

    /** The list's rows: "day N" for a date header (N days ago), else the event. */
    private List<String> rows(ActivityLogs logs) {
        LogfileAdapter adapter = (LogfileAdapter) ((RecyclerView) logs.findViewById(R.id.log_list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (Object row : adapter.items) {
            LogfileAdapter.Items item = (LogfileAdapter.Items) row;
            // A row with an event shows its text. Otherwise it is a date header, matched against 0
            // to 100 days back; a header older than 100 days adds no row.
            if (item.event != null) rows.add(item.event.getEvent());
            else for (int ago = 0; ago <= 100; ago++) if (date(-ago).equals(item.date)) rows.add("day " + ago);
        }
        return rows;
    }
}
