/*
 * Robolectric tests for the scan settings screen, covering both the unpaid path and a run with a
 * stored plan. The first test puts an app and a file on the whitelist directly, then checks that
 * the whitelist screen pages through them and removes entries by key. The second stores a purchase
 * record, changes the worker pool size, and turns the automatic scan on once exact alarms are
 * allowed. It then checks the single alarm scheduled for the chosen day and time, fires it, and
 * counts finished scans in the log. Turning the scan off must cancel the alarm.
 */
package com.renneza.antivirus.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.whitelist.ActivityWhitelist;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.utility.LogStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** The scan settings: whitelist screen, gated rows, worker pool, and the automatic scan's alarm that starts ScanService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SettingsScanTest {
    /**
     * A fresh host per test, already onboarded and with all-files access, so the settings menu can
     * be reached from the launcher.
     */
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void theWhitelistListsAppsAndFilesAndRemovesThemAndPaidRowsStayGated() throws Exception {
        host.installApp("com.example.notes", "Notes", "notes");
        File setup = host.putFile("Download/setup.sh", "echo");
        host.launcher();
        // As the result panel whitelists an ignored app and file.
        Device.instance.getWhitelist().add(new Match(new AppMatch("com.example.notes")));
        Device.instance.getWhitelist().add(new Match(new FileMatch(setup)));
        host.click("menu_icon");
        SettingsScan scan = (SettingsScan) host.click("settings_row_scan");
        // Without a plan, the pool and schedule rows open the purchase screen instead of changing
        // anything.
        assertTrue(host.click("scan_row_pool") instanceof SettingsInApp);
        host.back();
        assertTrue(host.click("scan_row_schedule") instanceof SettingsInApp);
        host.back();
        // Without a plan the schedule switch is not shown at all.
        assertEquals(View.GONE, scan.scheduleSwitch.getVisibility());

        ActivityWhitelist whitelist = (ActivityWhitelist) host.click("scan_row_whitelist");
        assertTrue("the title bar shows on a phone", whitelist.findViewById(R.id.toolbar).isShown());
        assertEquals("Notes", text("title"));
        // The tab titled with the settings_db_ai_name string lists the whitelisted file, so the
        // test waits for its title to become setup.sh.
        host.clickText(host.app.getString(R.string.settings_db_ai_name));
        assertTrue(host.await(() -> "setup.sh".equals(text("title")), 5000));
        host.click("whitelist_remove");
        // Removing on the files page drops only the file's path key; the app entry stays.
        assertFalse(Device.instance.getWhitelist().containsKey(setup.getPath()));
        assertTrue(Device.instance.getWhitelist().containsKey("com.example.notes"));
        assertTrue(whitelist.findViewById(R.id.pager).isShown());
    }

    @Test
    public void withAPlanThePoolIsStoredAndTheScheduleAsksForExactAlarmsAndItsAlarmStartsAScan() {
        // The test's own purchase record: this build buys nothing.
        new TinyDB(host.app).putObject(CheckActivity.Subscription.Month12, "subscription");
        // With exact alarms refused, the first tap on the schedule row cannot turn it on.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        host.launcher();
        host.click("menu_icon");
        SettingsScan scan = (SettingsScan) host.click("settings_row_scan");
        Spinner pool = host.view("scan_pool_spinner");
        // The spinner's value is one more than its index: index 2 is "3", which is stored as the
        // maximum pool size.
        assertEquals("2", pool.getSelectedItem());
        pool.setSelection(2);
        assertTrue(host.await(() -> Settings.getMaxPoolSize(host.app) == 3, 5000));

        host.click("scan_row_schedule");
        // The tap must not turn the switch on while exact alarms are disallowed; it leads to a
        // prompt instead.
        assertFalse(scan.scheduleSwitch.isChecked());
        host.clickText(host.app.getString(R.string.action_open_settings));
        assertEquals(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, host.outside.get(host.outside.size() - 1).getAction());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Coming back to the app after the system screen lets the next tap turn the schedule on.
        host.returnToApp();

        host.click("scan_row_schedule");
        assertTrue(scan.scheduleSwitch.isChecked());
        assertEquals(View.VISIBLE, scan.schedulePanel.getVisibility());
        // Midnight, two days from now only (Tuesday, the default day, off unless it is that day).
        host.click("scan_time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Hour 0, minute 0 shows as 12:00 AM in the 12-hour format.
        assertEquals("midnight on a 12-hour clock", "12:00 AM", scan.timeText.getText().toString());
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DATE, 2);
        // Indexed by DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 through Saturday
        // as 7.
        String[] days = {"scan_day_sunday", "scan_day_monday", "scan_day_tuesday", "scan_day_wednesday",
                "scan_day_thursday", "scan_day_friday", "scan_day_saturday"};
        // If the target day is Tuesday, the default selection already covers it; otherwise the
        // target day is switched on and Tuesday off, leaving one selected day.
        if (target.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            host.click(days[target.get(Calendar.DAY_OF_WEEK) - 1]);
            host.click("scan_day_tuesday");
        }

        AlarmManager alarms = host.app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Exactly one alarm means the schedule keeps only the next run, not one per day.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(target.get(Calendar.DAY_OF_WEEK), at.get(Calendar.DAY_OF_WEEK));
        // All three fields are non-negative, so the sum is zero only at exactly 00:00:00.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // Midnight two days ahead is always in the future and under three days away, so this
        // window allows only that one run.
        assertTrue(alarm.getTriggerAtMs() < System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);

        // The alarm goes off: ScanService runs the scheduled smart scan and sets the next alarm.
        shadowOf(alarms).fireAlarm(alarm);
        // The scan runs in a service, so the test waits up to twenty seconds for one finished
        // entry in the log.
        assertTrue(host.await(() -> finishedScans() == 1, 20000));
        // One alarm is still set after firing: the next run replaced the one that went off.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Off: the alarm is cancelled.
        host.click("scan_row_schedule");
        // The default of true means a missing key would fail the check; only an explicitly stored
        // false passes.
        assertFalse(new TinyDB(host.app).prefs.getBoolean("automatic_scan", true));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    private int finishedScans() {
        // With the %s placeholder removed, the rest of the format string is used as a prefix to
        // match logged finish events.
        String finished = host.app.getString(R.string.log_scan_finished).replace("%s", "");
        int count = 0;
        // Each element returned for -1 is treated as a Statistic whose logfile holds that day's
        // events.
        for (Object day : LogStats.getStatistics(host.app, -1)) {
            for (LogStats.Logfile event : ((LogStats.Statistic) day).logfile) if (event.getEvent().startsWith(finished)) count++;
        }
        return count;
    }

    private String text(String idName) {
        return ((android.widget.TextView) host.view(idName)).getText().toString();
    }
}
