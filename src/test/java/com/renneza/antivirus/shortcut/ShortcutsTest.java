/*
 * Checks the three dynamic launcher shortcuts and what each one opens. The first test onboards
 * through clicks. It shows that no shortcuts exist until both policy checkboxes are ticked. Then
 * it launches each shortcut as a launcher would and watches the effect: a scan in Home that ends
 * with the result panel expanded, ActivityImmunity with a manual check enqueued, and
 * SettingsSupport. The second test starts ShortcutScan directly on an onboarded app and expects it
 * to open Home and run the scan there.
 */
package com.renneza.antivirus.shortcut;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.work.WorkManager;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.settings.SettingsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The launcher shortcuts that the app publishes once the policy is accepted: scan, signature update, support. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShortcutsTest {
    private final AppHost host = new AppHost().storageAccess(true);

    @Test
    public void theThreeShortcutsScanUpdateTheSignaturesAndOpenSupport() throws Exception {
        host.launcher();
        host.click("launch_button");
        // This is checked after the first launch_button click, before either checkbox is ticked.
        assertTrue("none before the policy is accepted", ShortcutManagerCompat.getDynamicShortcuts(host.app).isEmpty());
        host.click("checkbox_first");
        host.click("checkbox_second");
        Home home = (Home) host.click("launch_button");
        assertTrue(host.await(() -> ShortcutManagerCompat.getDynamicShortcuts(host.app).size() == 3, 5000));

        assertTrue(launch("id_scan") instanceof Home);
        assertTrue("the scan starts", host.await(() -> home.scanning, 5000));
        // The 20-second wait covers the whole scan, and the expanded result panel marks its end.
        assertTrue(host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));

        assertTrue(launch("id_update") instanceof ActivityImmunity);
        // A manual update can be seen only as work tagged tag-manually-check, so the test polls
        // WorkManager rather than the screen.
        assertTrue("the update button was pressed", host.await(() -> !manualChecks().isEmpty(), 5000));

        assertTrue(launch("id_help") instanceof SettingsSupport);
    }

    @Test
    public void theScanShortcutStartsTheScanInAHomeItOpensFresh() {
        host.onboarded();
        Home home = (Home) host.start(new Intent(host.app, ShortcutScan.class));
        assertTrue(host.await(() -> home.scanning, 5000));
        assertTrue(host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));
    }

    /** As the launcher starts the shortcut with this id: its Intent in a new task. */
    private android.app.Activity launch(String id) {
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getDynamicShortcuts(host.app)) {
            // The shortcut's Intent is copied before the flag is added, so the published intent
            // itself is left unchanged.
            if (shortcut.getId().equals(id)) return host.start(new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        throw new AssertionError("no shortcut " + id);
    }

    private List<?> manualChecks() {
        try {
            return WorkManager.getInstance(host.app).getWorkInfosByTag("tag-manually-check").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
