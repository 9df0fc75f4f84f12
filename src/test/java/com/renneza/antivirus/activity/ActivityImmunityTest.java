/*
 * Drives ActivityImmunity through AppHost, reaching it as a user does: the launcher opens Home,
 * and a click on Home's entry-scan image opens the screen. One test runs a real update and waits
 * for its failure toast. One seeds the stored check times in TinyDB to test the limit of three
 * checks in ten minutes, then reads WorkManager's tagged work and the statistics log. One seeds
 * stored versions and a vaccine list and reads back the screen's texts and rows.
 */
package com.renneza.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.utility.LogStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** ActivityImmunity, reached from Home's entry-scan card: versions, vaccine list and the update button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ActivityImmunityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host.
     * storageAccess(true) and onboarded() make launcher() open Home instead of the first-launch
     * pages.
     */
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void updateFromHomeRunsTheWorkerWhichEndsAtTheUnreachableCloudAndTheScreenSaysSo() {
        host.launcher();
        // click returns the screen in front after the click. Before any update, the version line
        // shows the initial text.
        ActivityImmunity screen = (ActivityImmunity) host.click("entry_scan_image");
        assertEquals(screen.getString(R.string.signatures_initial), screen.versionText.getText().toString());

        host.click("update_button");
        // await polls the condition for up to 20000 ms. The test waits for the exact failure toast
        // rather than for the worker's state.
        assertTrue(host.await(() -> screen.getString(R.string.signatures_update_failed).equals(host.toast()), 20000));
        assertTrue("the button comes back", screen.actionButton.isEnabled());
        // A failed update leaves the signature line at VAC-4000.
        assertEquals("unchanged", "Signatures: VAC-4000", screen.signatureText.getText().toString());
    }

    @Test
    public void theUpdateButtonAllowsThreeChecksInTenMinutesAndLogsEach() {
        ActivityImmunity screen = open();
        long now = System.currentTimeMillis(), minute = 60_000;
        // Checks made 1, 4 and 9 minutes ago all fall inside the ten-minute window, so a fourth
        // check is refused.
        checkedAt(now - minute, now - 4 * minute, now - 9 * minute);
        host.click("update_button");
        assertEquals(screen.getString(R.string.signature_update_limit), host.toast());
        assertTrue(screen.actionButton.isEnabled());
        // A refused click queues no work tagged tag-manually-check, leaves the three stored times
        // as they are and logs no start event.
        assertTrue("no check runs", works("tag-manually-check").isEmpty());
        assertEquals(3, new TinyDB(host.app).getLongList("key_last_entry_scan_list").size());
        assertFalse(logged(screen.getString(R.string.log_signature_update_started)));

        // The oldest of the three is eleven minutes old: two in ten minutes, a third check may run.
        checkedAt(now - minute, now - 4 * minute, now - 11 * minute);
        host.click("update_button");
        // The accepted click puts the current time at the head of the list, so the list grows from
        // 3 to 4 entries. Its head is no older than the now taken before the click.
        List<Long> times = new TinyDB(host.app).getLongList("key_last_entry_scan_list");
        assertEquals(4, times.size());
        assertTrue("newest first", times.get(0) >= now);
        assertTrue(logged(screen.getString(R.string.log_signature_update_started)));
    }

    @Test
    public void theVersionsAndTheVaccineListShowWhatTheLastUpdateStored() {
        // Versions are stored under the keys the screen reads, and the screen adds a prefix to
        // each: 4123 shows as VAC-4123 and 7 as ENG-7.
        TinyDB db = new TinyDB(host.app);
        db.putString2("signature_version", "4123");
        db.putString2("signature_engine2_version", "7");
        db.putObjectList("vaccines_list", List.of(new ActivityImmunity.Vaccine("4123", "2024-05-02"),
                new ActivityImmunity.Vaccine("4122", "2024-05-01")));
        ActivityImmunity screen = open();
        assertEquals(screen.getString(R.string.signatures_current), screen.versionText.getText().toString());
        assertEquals("Signatures: VAC-4123", screen.signatureText.getText().toString());
        assertEquals("Engine database: ENG-7", screen.dbVersionText.getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row shows the first vaccine in stored order: its name with the VAC- prefix and
        // its date unchanged.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("VAC-4123", ((TextView) first.findViewById(R.id.label)).getText().toString());
        assertEquals("2024-05-02", ((TextView) first.findViewById(R.id.description)).getText().toString());
        // While the list has rows, the empty view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    private ActivityImmunity open() {
        host.launcher();
        return (ActivityImmunity) host.click("entry_scan_image");
    }

    /** The times of earlier update checks, newest first, as the button stores them. */
    private void checkedAt(Long... times) {
        // Overwrites key_last_entry_scan_list with exactly these times, so a second call replaces
        // the list rather than adding to it.
        new TinyDB(host.app).putList("key_last_entry_scan_list", new ArrayList<>(List.of(times)));
    }

    private boolean logged(String event) {
        // Walks every stored day of the statistics log and returns true at the first entry whose
        // event equals the text. An empty log gives false.
        for (Object stored : new TinyDB(host.app).getObjectList(LogStats.Statistic.class, "statistics")) {
            LogStats.Statistic day = (LogStats.Statistic) stored;
            for (LogStats.Logfile entry : day.logfile) if (event.equals(entry.getEvent())) return true;
        }
        return false;
    }

    private List<WorkInfo> works(String tag) {
        try {
            // get() blocks on WorkManager's future. Any failure is rethrown as an AssertionError,
            // so the test fails with the cause attached.
            return WorkManager.getInstance(host.app).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
