/*
 * Runs NotifyNoScanWorker, the scan reminder, either as Home schedules it or enqueued directly,
 * against a faked install time and stored scan statistics. The install time is set through the
 * package-manager shadow. The last manual scan is written as the scan_statistics list that
 * ScanService saves. In these tests the reminder appears only after more than seven days of use
 * (seven fails, eight proceeds) and once the manual scan is six days old. The notification carries
 * an upgrade action that opens SettingsInApp. The permission is granted first, so a refused
 * permission cannot be why no notification appears.
 */
package com.renneza.antivirus.service.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The reminder that Home schedules, which asks for a scan when none was run for six days. */
@RunWith(RobolectricTestRunner.class)
public class NotifyNoScanWorkerTest {
    private final AppHost host = new AppHost().storageAccess(true);
    private String title;

    @Before
    public void onboarded() {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        host.onboarded();
        title = host.app.getString(R.string.scan_reminder_title);
    }

    @Test
    public void homeSchedulesTheReminderWhichOffersTheUpgradeOnAnUnpaidDevice() {
        // Eight days is past the seven-day point at which the direct run ends FAILED, and no scan
        // statistic is stored at all.
        installedDaysAgo(8);
        host.launcher();
        assertTrue(host.await(() -> host.notification(title) != null, 10000));
        Notification reminder = host.notification(title);
        assertEquals(host.app.getString(R.string.scan_reminder_text), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The first action is the upgrade, which is what an unpaid device is offered.
        assertEquals(host.app.getString(R.string.action_upgrade), reminder.actions[0].title.toString());
        assertTrue(host.openNotification(title, host.app.getString(R.string.action_upgrade)) instanceof SettingsInApp);
        assertNull("the purchase screen clears it", host.notification(title));
    }

    @Test
    public void theReminderWaitsForAWeekOfUseAndSixDaysWithoutAManualScan() throws Exception {
        installedDaysAgo(7);
        // installedDaysAgo adds one minute, so this is seven days and one minute of use, still too
        // new: the work ends FAILED and posts nothing.
        assertEquals(WorkInfo.State.FAILED, runReminder());
        assertNull("a new user gets no reminder", host.notification(title));

        installedDaysAgo(8);
        manualScanDaysAgo(5);
        // The run succeeds but posts nothing, so the age of the scan alone holds the reminder
        // back.
        assertEquals(WorkInfo.State.SUCCEEDED, runReminder());
        assertNull("a scan five days ago is recent enough", host.notification(title));

        // The install time stays at eight days, so moving the scan from five to six days ago is
        // the only change that makes the notification appear.
        manualScanDaysAgo(6);
        assertEquals(WorkInfo.State.SUCCEEDED, runReminder());
        assertTrue(host.notification(title) != null);
    }

    /** WorkManager runs the reminder once; the state it ends in. */
    private WorkInfo.State runReminder() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(NotifyNoScanWorker.class);
        WorkManager.getInstance(host.app).enqueue(request);
        // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so the wait ends on either of
        // the outcomes the tests expect.
        assertTrue(host.await(() -> state(request).isFinished(), 10000));
        return state(request);
    }

    private WorkInfo.State state(OneTimeWorkRequest request) {
        try {
            return WorkManager.getInstance(host.app).getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void installedDaysAgo(int days) {
        // The extra minute keeps the install time strictly older than the whole number of days,
        // even at the moment the worker reads it.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.MINUTES.toMillis(1);
    }

    /** The day's statistic as ScanService saves it after a smart scan. */
    private void manualScanDaysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        // The statistic is dated on the scan day itself, so its day and the log entry's timestamp
        // agree.
        ScanStats.Statistic statistic = new ScanStats.Statistic(day.getTime());
        statistic.addLogManualScan(new ScanStats.LogManualScan(ScanService.Type.smart, day.getTimeInMillis(), false, 3, 10, 0, AI.Type.NONE));
        // Each call stores a one-element list under scan_statistics, so the later call in the test
        // is meant to supersede the earlier record.
        new TinyDB(host.app).putObjectList("scan_statistics", Collections.singletonList(statistic));
    }
}
