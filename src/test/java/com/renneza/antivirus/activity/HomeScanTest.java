/*
 * Drives Home's scan flows from end to end under Robolectric on a fixed 360x720dp screen. Each
 * test starts from what the @Before method sets up: three files (one holding AppHost.EICAR, one
 * plain text, one holding Rules.DROPPER_SCRIPT) and two installed apps. It then taps through the
 * scan sheet, waits until Home's scanning flag is false and the result panel is expanded, and
 * checks the counters, the app and file result tabs, Device.instance's quarantine and whitelist,
 * and the files left on disk. host.await takes a condition and a limit in milliseconds, and its
 * result is asserted, so a scan that never finishes fails the test instead of hanging it.
 */
package com.renneza.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.Rules;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Scans from Home's main button, through ScanService and the scanner classes, to the result panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeScanTest {
    /**
     * Storage access is granted before anything runs, because the file scans read the files that
     * the setup writes.
     */
    private final AppHost host = new AppHost().storageAccess(true);
    /**
     * The three input files are kept as fields so the tests can compare match keys with their
     * paths and check whether each file still exists.
     */
    private File eicar;
    private File notes;
    private File dropper;

    @Before
    public void onboardedWithRulesAndInput() throws Exception {
        // What onboarding leaves behind, and the rule store as the signature worker fills it.
        host.onboarded();
        // The app rule set gets Rules.SMS_TORCH and the file rule set gets Rules.DROPPER. Of the
        // inputs below, only the torch app and setup.sh are meant to match these rules.
        Rules.store(host.app, "life_rules_names", Rules.SMS_TORCH);
        Rules.store(host.app, "file_rules_names", Rules.DROPPER);
        // Paths are relative to the storage root that the host fakes. The same names come back in
        // the folder test's file selector.
        eicar = host.putFile("Download/eicar.com", AppHost.EICAR);
        notes = host.putFile("Documents/notes.txt", "Shopping: bread, milk, apples.");
        dropper = host.putFile("Download/setup.sh", Rules.DROPPER_SCRIPT);
        // Torch asks for CAMERA and SEND_SMS, which the complete scan reports as
        // "Android.SmsTorch". The Notes app, with INTERNET only, must stay out of the app results.
        host.installApp("com.example.torch", "Torch", "torch", "android.permission.CAMERA", "android.permission.SEND_SMS");
        host.installApp("com.example.notes", "Notes", "notes", "android.permission.INTERNET");
    }

    @Test
    public void completeScanFindsTheEicarFileTheDropperAndTheSmsTorch() {
        // With onboarding done, the launcher activity is Home, so the cast holds.
        Home home = (Home) host.launcher();
        host.click("layout_scan");
        host.click("scan_complete_row");
        // Waiting on both conditions matters, because the panel may only be read once scanning is
        // false and the results are bound.
        assertTrue("the result panel opens", host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));

        // The status line shows the threats-found string, the title field holds the number of apps
        // scanned and the detail field holds the number of files scanned.
        assertEquals(home.getString(R.string.scan_found_threats), text(home, R.id.layout_quarantine_status));
        assertEquals("apps scanned (this app, torch, notes)", "3", text(home, R.id.layout_quarantine_text_title));
        assertEquals("files scanned", "3", text(home, R.id.layout_quarantine_text_detail));
        assertEquals(List.of("com.example.torch"), keys(home.appFragment.getAdapter()));
        // Only the torch match is on the app tab, so it is item 0. It is typed SUSPICIOUS, and its
        // first detected rule name is the one from the stored rule set.
        Match torch = home.appFragment.getAdapter().items.get(0).match;
        assertEquals(AI.Type.SUSPICIOUS, torch.getType());
        assertEquals("Android.SmsTorch", torch.getAppMatch().getDetectedRules().get(0));
        // Match keys begin with the file path, which is why startsWith is used below rather than
        // equality.
        List<String> files = keys(home.filesFragment.getAdapter());
        assertEquals(2, files.size());
        assertTrue(files.get(0) + " first: threats before warnings", files.get(0).startsWith(eicar.getPath()));
        assertTrue(files.get(1).startsWith(dropper.getPath()));

        // The EICAR file went into the app's Quarantine folder, encrypted; the warning stays where it is.
        Match found = Device.instance.getQuarantine().find(files.get(0));
        assertFalse(eicar.exists());
        assertTrue(found.getFileMatch().getQFile().getParentFile().equals(new File(host.app.getFilesDir(), "Quarantine")));
        assertTrue(dropper.exists() && notes.exists());
        // Only eicar.com counts toward the threat count of 1. The dropper is a warning, and the
        // SUSPICIOUS torch does not add to it.
        assertEquals(1, Device.instance.getQuarantine().getThreatCount(Quarantine.Type.Both));
    }

    @Test
    public void folderScanCoversOnlyTheFolderPickedInTheFileSelector() {
        Home home = (Home) host.launcher();
        host.click("layout_scan");
        host.click("scan_custom_row");
        // Opens the storage root in the file selector. Each later step waits for the listing to
        // hold the entry it taps next.
        host.clickText("Internal storage");
        assertTrue(host.await(() -> hasText(host, "Download"), 5000));
        host.clickText("Download");
        assertTrue(host.await(() -> hasText(host, "setup.sh"), 5000));
        // Confirming picks the folder now shown, which is Download, so notes.txt in Documents is
        // outside the scan.
        host.click("file_selector_confirm");
        assertTrue(host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));

        assertEquals("no apps in a folder scan", "0", text(home, R.id.layout_quarantine_text_title));
        assertEquals("eicar.com and setup.sh", "2", text(home, R.id.layout_quarantine_text_detail));
        assertTrue(keys(home.appFragment.getAdapter()).isEmpty());
        assertTrue(notes.exists());
    }

    @Test
    public void deepScanLeadsTheUnpaidUserToThePurchaseScreen() {
        host.launcher();
        host.click("layout_scan");
        // host.click returns the activity that the tap opened. For a user without a purchase, the
        // deep scan row opens SettingsInApp instead of scanning.
        assertTrue(host.click("scan_deep_row") instanceof SettingsInApp);
    }

    @Test
    public void quarantinedFileIsRestoredTheWarningDeletedAndTheAppUninstalled() throws Exception {
        Home home = scan("scan_complete_row");
        // Tab 1 is the files tab. eicar.com is its first card, so "Restore" acts on it.
        showTab(home, 1);
        host.clickText("Restore");
        // The restore asks for a confirmation first, and button_negative is the button that lets
        // it go ahead.
        host.click("button_negative");
        assertTrue("decrypted back in place", host.await(() -> eicar.exists(), 10000));
        // ISO_8859_1 maps each byte to one char, so the restored bytes compare exactly with the
        // original string.
        assertEquals(AppHost.EICAR, new String(Files.readAllBytes(eicar.toPath()), StandardCharsets.ISO_8859_1));
        assertTrue("a restored file is trusted from now on", Device.instance.getWhitelist().containsKey(eicar.getPath()));
        assertEquals(0, Device.instance.getQuarantine().getThreatCount(Quarantine.Type.Both));
        // After the restore, the Quarantine folder still exists but holds no file.
        assertEquals(0, new File(host.app.getFilesDir(), "Quarantine").list().length);

        // Only the dropper card is left, so "Delete" removes setup.sh from disk, with no dialog in
        // between.
        host.clickText("Delete");
        assertTrue(host.await(() -> !dropper.exists(), 10000));
        assertTrue(home.filesFragment.getAdapter().items.isEmpty());

        showTab(home, 0);
        host.clickText("Uninstall");
        // host.outside records the intents that left the app, and the last one is the uninstall
        // request for the torch.
        Intent uninstall = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.torch", uninstall.getDataString());
        // The package is removed in the shadow package manager before the result comes back, as it
        // would be on a device after the user agrees.
        shadowOf(host.app.getPackageManager()).deletePackage("com.example.torch");
        host.answer(uninstall, Activity.RESULT_OK);
        assertTrue(home.appFragment.getAdapter().items.isEmpty());
        assertEquals(null, Device.instance.getQuarantine().find("com.example.torch"));
    }

    @Test
    public void ignoredWarningIsWhitelistedAndLeftOutOfTheNextScan() {
        Home home = scan("scan_complete_row");
        showTab(home, 1);
        // Position 1 is the dropper card, because the threat is sorted first. button_primary on a
        // warning card asks to ignore it.
        clickOnCard(home.filesFragment.recyclerView, 1, R.id.button_primary);
        host.click("button_negative");
        assertTrue(Device.instance.getWhitelist().containsKey(dropper.getPath()));
        assertEquals(0, Device.instance.getQuarantine().getWarningCount(Quarantine.Type.Files));

        // Back collapses the result panel. The next scan needs the collapsed panel, because the
        // wait below checks that it expands again.
        host.back();
        assertTrue(host.await(() -> !home.isPanelExpanded(), 5000));
        host.click("layout_scan");
        host.click("scan_complete_row");
        assertTrue(host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));
        assertEquals("notes.txt only: eicar.com is in quarantine, setup.sh whitelisted", "1",
                text(home, R.id.layout_quarantine_text_detail));
        List<String> files = keys(home.filesFragment.getAdapter());
        assertEquals(1, files.size());
        assertTrue("the quarantined file stays listed", files.get(0).startsWith(eicar.getPath()));
    }

    @Test
    public void resolveAllOnTheFilesTabEmptiesTheQuarantine() {
        Home home = scan("scan_complete_row");
        showTab(home, 1);
        // layout_quarantine acts on every file match on the current tab, and the dialog's
        // button_negative confirms.
        host.click("layout_quarantine");
        host.click("button_negative");
        assertTrue(host.await(() -> home.filesFragment.getAdapter().items.isEmpty(), 10000));
        // Once the last file is resolved, the Quarantine folder itself is gone, not just emptied.
        assertFalse(new File(host.app.getFilesDir(), "Quarantine").exists());
        assertEquals(0, Device.instance.getQuarantine().getMatches(Quarantine.Type.Files).size());
        assertEquals("apps are handled on their own tab", 1, Device.instance.getQuarantine().getMatches(Quarantine.Type.Apps).size());
    }

    @Test
    public void stopEndsTheScanBeforeAnItemIsChecked() {
        Home home = (Home) host.launcher();
        host.click("layout_scan");
        // The tap goes straight to the view and not through host.click, so that the test can stop
        // at the moment when scanning first reads true.
        host.view("scan_complete_row").performClick();
        // The service has started and Home shows the scan; its work has not reached a worker thread yet.
        assertTrue(host.idleUntil(() -> home.scanning));
        // Tapping the main button during a scan asks whether to stop it, and the system's "yes"
        // string answers.
        home.mainButton.view.performClick();
        host.clickText(home.getString(android.R.string.yes));
        assertTrue(host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));
        // Both counters stay at 0 because the stop came before any app or file was checked.
        assertEquals("0", text(home, R.id.layout_quarantine_text_title));
        assertEquals("0", text(home, R.id.layout_quarantine_text_detail));
        assertTrue("nothing was quarantined", eicar.exists());
    }

    /** Taps the tab and lets the pager settle on its page. */
    private void showTab(Home home, int tab) {
        home.tabs.getTabAt(tab).view.performClick();
        // getGlobalVisibleRect returns whether any part of the files page is on screen. The wait
        // therefore ends only when the pager is idle and that page is shown for tab 1, or hidden
        // for tab 0.
        assertTrue(host.await(() -> home.pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                && home.filesFragment.getView().getGlobalVisibleRect(new Rect()) == (tab == 1), 5000));
    }

    /** Scrolls the result list to the card and taps its button, as the user does. */
    private void clickOnCard(RecyclerView list, int position, int buttonId) {
        // RecyclerView only has holders for rows near the viewport, so it scrolls first and waits
        // until the holder at that position exists.
        list.scrollToPosition(position);
        assertTrue(host.await(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
        host.follow();
    }

    /**
     * Shared by the tests that only need a finished scan: it opens the sheet, taps the given row
     * and returns Home once the panel is open.
     */
    private Home scan(String row) {
        Home home = (Home) host.launcher();
        host.click("layout_scan");
        host.click(row);
        assertTrue(host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));
        return home;
    }

    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Collects match keys in adapter order, which lets the tests check the sort order (threats
     * before warnings) as well as the contents.
     */
    private static List<String> keys(DetailsAdapter adapter) {
        List<String> keys = new ArrayList<>();
        for (DetailsAdapter.Items item : adapter.items) keys.add(item.match.getMatchKey());
        return keys;
    }

    private static boolean hasText(AppHost host, String text) {
        // The text is wrapped in quotes, so a listing entry must equal it in full. For example,
        // "Download" would not match inside "Downloads".
        return host.dump().contains("\"" + text + "\"");
    }
}
