/*
 * Runs DownloadSignWorker through WorkManager while its network hosts are unreachable, so each run
 * fails, and checks what those failures leave behind. The first test lets Home schedule the
 * periodic check and waits for one run to have happened while the periodic work is enqueued again.
 * The second test counts failed runs in the cloud_failure_checks preference. A run with no stored
 * cloud token stops before the count, while each run with a token raises it. Reaching 15 puts the
 * cloud_outdated entry into quarantine, and Home shows it as one more warning.
 */
package com.renneza.antivirus.service.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** DownloadSignWorker, scheduled by Home and Device and run on demand; its hosts are unreachable here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DownloadSignWorkerTest {
    private final AppHost host = new AppHost().storageAccess(true).onboarded();
    private final TinyDB db = new TinyDB(host.app);

    @Test
    public void thePeriodicCheckHomeSchedulesRunsOnceOnlineAndDeviceQueuesTheNext() {
        host.online();
        host.launcher();
        assertTrue("ran, failed at the cloud login, and the next check waits its hour", host.await(() -> {
            List<WorkInfo> checks = works("tag-periodic-check");
            // Both conditions must hold at once: the stored time proves a run happened, and a
            // single ENQUEUED entry proves the periodic work is waiting for its next run rather
            // than finished.
            return db.prefs.contains("last_periodic_check_time") && checks.size() == 1
                    && checks.get(0).getState() == WorkInfo.State.ENQUEUED;
        }, 20000));
    }

    @Test
    public void failedRunsPastTheLoginCountAndTheFifteenthAddsTheOutdatedWarningToHome() {
        // Starting at 13 means two counted runs reach the limit: the run that makes 14 leaves no
        // outdated entry, and the run that makes 15 adds it.
        db.putInt2(13, "cloud_failure_checks");
        Home home = (Home) host.launcher();
        // The warning count is read as text before any run, so the later check can compare it with
        // the count plus one.
        String warnings = home.warningIcon.numberView.getText().toString();
        ActivityImmunity screen = (ActivityImmunity) host.click("entry_scan_image");

        update(screen, R.string.signatures_update_failed);
        assertEquals("without a cloud token the run ends at the login, uncounted", 13, failures());

        // A token from an earlier login: the run goes on to the rule, engine and vaccine hosts.
        db.putSecureString("key_cloud_token", "token");
        // The toast reads up to date even though this run is counted as a failure, so the toast
        // alone cannot tell the two outcomes apart.
        update(screen, R.string.signatures_up_to_date);
        assertEquals(14, failures());
        assertNull(Device.instance.getQuarantine().find("com.renneza.antivirus.cloud_outdated"));

        update(screen, R.string.signatures_up_to_date);
        assertEquals(15, failures());
        assertNotNull(Device.instance.getQuarantine().find("com.renneza.antivirus.cloud_outdated"));
        host.back();
        assertTrue(host.await(() -> !warnings.equals(home.warningIcon.numberView.getText().toString()), 5000));
        assertEquals(Integer.parseInt(warnings) + 1, Integer.parseInt(home.warningIcon.numberView.getText().toString()));
        // Tapped, the warning opens the result panel with the outdated card.
        home.warningIcon.iconView.performClick();
        assertTrue(host.await(() -> home.isPanelExpanded(), 5000));
        assertTrue(host.dump().contains(home.getString(R.string.cloud_outdated_title)));
    }

    private void update(ActivityImmunity screen, int result) {
        host.click("update_button");
        // The test learns that a run has finished only from its toast, so it waits up to 20
        // seconds for the expected message.
        assertTrue(host.await(() -> screen.getString(result).equals(host.toast()), 20000));
    }

    private int failures() {
        return db.prefs.getInt("cloud_failure_checks", 0);
    }

    private List<WorkInfo> works(String tag) {
        try {
            return WorkManager.getInstance(host.app).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
