/*
 * Drives real-time protection end to end on a Robolectric app. Launching Home starts
 * BackgroundService in the foreground, and its RealTime keeps a RecursiveFileObserver per watched
 * volume; each of those holds an observer per directory plus delayed handlers for changed files.
 * Each file event is passed on to scanning once the file has stopped changing. Results land in the
 * quarantine, a notification and lastModifiedTimes, all gated by whether the device is premium.
 * Package broadcasts feed the same quarantine and whitelist. Each test starts from an onboarded
 * app with notification permission granted.
 */
package com.renneza.antivirus.modules.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.modules.scanner.ai.Rules;
import com.renneza.antivirus.modules.scanner.scanner.Scanner;
import com.renneza.antivirus.service.BackgroundService;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import unnamed.WorkCallbacks;

/** Real-time protection, which BackgroundService runs, on storage and on installed apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RealTimeTest {
    /**
     * The inotify bit that marks an event about a directory; FileObserver offers no constant for
     * it, so it is ORed into the simulated event masks here.
     */
    private static final int IN_ISDIR = 0x40000000;
    private final AppHost host = new AppHost().storageAccess(true);
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void onboarded() {
        // Without this grant the foreground and alert notifications that the tests look up could
        // not be posted.
        shadowOf(host.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        host.onboarded();
    }

    @Test
    public void homeStartsProtectionWhichWatchesStorageButScansNoFileWhileUnpaid() throws Exception {
        // Writing this file first makes Download exist before protection starts, so the observer
        // walk finds it; its parent is the folder checked below.
        File download = host.putFile("Download/readme.txt", "Read me.").getParentFile();
        host.launcher();
        BackgroundService service = host.service(BackgroundService.class);
        // The service runs in the foreground under notification id 1000.
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(host.app.getString(R.string.viralWidget), title(shadowOf(service).getLastForegroundNotification()));
        RealTime realTime = service.realTime;
        // Observers are set up off the test thread, so the test polls until one appears.
        assertTrue("the volume is watched", host.await(() -> !realTime.observers.isEmpty(), 5000));
        // Observers are keyed by the volume's root path, here external storage.
        RecursiveFileObserver volume = (RecursiveFileObserver) realTime.observers.get(Environment.getExternalStorageDirectory().getPath());
        // Inside a volume observer, each watched directory has its own FileObserver keyed by its
        // path.
        assertTrue(volume.fileObservers.containsKey(download.getPath()));

        // A file is written in Download, which the kernel reports; real-time scanning is a paid feature.
        File eicar = host.writeFile("Download/eicar.com", AppHost.EICAR);
        assertTrue("the change goes on to scanning, after 500 ms of quiet", volume.handlers.containsKey(eicar.getPath()));
        // Advancing the main looper by 600 ms, past the 500 ms quiet period, lets the delayed
        // scanning task run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The file still exists after 2 s, so nothing was quarantined; and with no scan result
        // recorded, lastModifiedTimes stays empty.
        assertFalse(host.await(() -> !eicar.exists(), 2000));
        assertTrue(realTime.lastModifiedTimes.isEmpty());
        assertEquals(0, Device.instance.getQuarantine().getThreatCount(Quarantine.Type.Both));
    }

    @Test
    public void aFileThatRealTimeHandsOnIsQuarantinedAndRaisesTheThreatNotification() throws Exception {
        host.launcher();
        BackgroundService service = host.service(BackgroundService.class);
        File eicar = host.putFile("Download/eicar.com", AppHost.EICAR);
        // What RealTime.onFileEvent does with a changed file once its checks pass.
        Scanner.scanFile(service, eicar, CheckActivity.isPremium(service), CheckActivity.isExtendedScan(service),
                new WorkCallbacks(service.realTime, eicar, System.currentTimeMillis()));
        // The notification title is the detected_malware string filled with the file name, so the
        // lookup depends on that format.
        String title = String.format(host.app.getString(R.string.detected_malware), eicar.getName());
        // Scanning and quarantine run asynchronously; the test waits up to 10 s for the
        // notification.
        assertTrue(host.await(() -> host.notification(title) != null, 10000));
        assertEquals(host.app.getString(R.string.realtime_threat_hint),
                host.notification(title).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse("moved into the quarantine", eicar.exists());
        assertEquals(1, Device.instance.getQuarantine().getThreatCount(Quarantine.Type.Files));
        // Recording the path in lastModifiedTimes keeps a later event on an unchanged file from
        // scanning it again.
        assertTrue("not scanned again until it changes", service.realTime.lastModifiedTimes.containsKey(eicar.getPath()));
        // Tapping the threat notification opens Home.
        assertTrue(host.openNotification(title, null) instanceof Home);
    }

    @Test
    public void observersReachDepthSevenSkipHiddenAndAppDataFoldersAndFollowMovedFolders() throws Exception {
        File root = folder.getRoot();
        // Depth counts the ancestors of root, e.g. /tmp/junit1 gives 2 (/tmp, then /), so the
        // depth is measured from the filesystem root and not from root.
        int depth = 0;
        for (File f = root; f.getParentFile() != null; f = f.getParentFile()) depth++;
        File deep = root;
        // With depth 2 this builds root/d3/d4/d5/d6/d7/d8, so deep sits at absolute depth 8 and
        // its parent at 7.
        for (int d = depth + 1; d <= 8; d++) deep = new File(deep, "d" + d);
        assertTrue(deep.mkdirs());
        // The sibling named like the first chain folder plus x shares its path as a prefix, which
        // the move-away check below relies on.
        for (String dir : new String[]{".hidden", "Android/data/app", "Android/obb/app", "Android/media", "d" + (depth + 1) + "x"}) {
            assertTrue(new File(root, dir).mkdirs());
        }

        // The constructor has already walked the tree when it returns, since the assertions below
        // run without waiting.
        RecursiveFileObserver observer = new RecursiveFileObserver(root.getPath(), null);
        assertTrue("depth 7 is watched", observer.fileObservers.containsKey(deep.getParent()));
        assertFalse("depth 8 is not", observer.fileObservers.containsKey(deep.getPath()));
        assertTrue(observer.fileObservers.containsKey(new File(root, "Android/media").getPath()));
        for (String skipped : new String[]{".hidden", "Android/data", "Android/obb"}) {
            assertFalse(skipped, observer.fileObservers.containsKey(new File(root, skipped).getPath()));
        }

        // A folder created empty gets its own observer; one moved in is walked with its contents.
        assertTrue(new File(root, "made/inner").mkdirs());
        assertTrue(new File(root, "moved/inner").mkdirs());
        // fileEvent delivers a simulated kernel event with the directory bit set.
        host.fileEvent(new File(root, "made"), FileObserver.CREATE | IN_ISDIR);
        host.fileEvent(new File(root, "moved"), FileObserver.MOVED_TO | IN_ISDIR);
        // An empty pendingTasks means the folder walks started by the events have finished.
        assertTrue(host.await(() -> observer.pendingTasks.isEmpty(), 5000));
        assertTrue(observer.fileObservers.containsKey(new File(root, "made").getPath()));
        // A folder reported as created gets only its own observer, so its inner folder stays
        // unwatched.
        assertFalse(observer.fileObservers.containsKey(new File(root, "made/inner").getPath()));
        assertTrue(observer.fileObservers.containsKey(new File(root, "moved/inner").getPath()));

        // A folder moved away takes its tree's observers along, and only its own.
        String first = new File(root, "d" + (depth + 1)).getPath();
        // Moving the first chain folder away must drop its observer and those of its whole
        // subtree, including depth 7.
        host.fileEvent(new File(first), FileObserver.MOVED_FROM | IN_ISDIR);
        assertFalse(observer.fileObservers.containsKey(first));
        assertFalse(observer.fileObservers.containsKey(deep.getParent()));
        // Removal matches by directory path, not by bare string prefix, so the sibling whose name
        // merely extends it stays.
        assertTrue("the sibling with a longer name stays watched", observer.fileObservers.containsKey(first + "x"));
        // Stops every observer this test created so none outlive it.
        observer.stopAll();
    }

    @Test
    public void aRemovedAppLeavesQuarantineAndWhitelistAndANewOneIsNotScannedWhileUnpaid() throws Exception {
        // Storing SMS_TORCH as the only life rule makes the scan flag both SEND_SMS apps.
        Rules.store(host.app, "life_rules_names", Rules.SMS_TORCH);
        host.installApp("com.example.torch", "Torch", "torch", "android.permission.SEND_SMS");
        host.installApp("com.example.torchlight", "Torchlight", "torchlight", "android.permission.SEND_SMS");
        Home home = (Home) host.launcher();
        host.click("layout_scan");
        host.click("scan_complete_row");
        assertTrue(host.await(() -> !home.scanning && home.isPanelExpanded(), 20000));
        DetailsAdapter apps = home.appFragment.getAdapter();
        assertEquals(2, apps.items.size());
        // The adapter's order is not fixed, so the test finds which position holds torchlight.
        int light = apps.items.get(0).match.getMatchKey().equals("com.example.torchlight") ? 0 : 1;
        // The primary button and then the dialog's negative button end with torchlight
        // whitelisted, as the next assertion checks.
        clickOnCard(home.appFragment.recyclerView, light, R.id.button_primary);
        host.click("button_negative");
        assertTrue(Device.instance.getWhitelist().containsKey("com.example.torchlight"));

        // A new app arrives: the package installer's broadcast.
        host.installApp("com.example.notes", "Notes", "notes");
        // The test sends the installer's broadcast itself after installing, then follows the
        // resulting work.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        host.follow();
        // Without premium no scan runs, so neither the install notice nor a quarantine entry
        // appears.
        assertNull("no scan and no notice on an unpaid device",
                host.notification(String.format(host.app.getString(R.string.realtime_app_installed), "Notes")));
        assertNull(Device.instance.getQuarantine().find("com.example.notes"));

        // Both flagged apps are uninstalled.
        for (String app : new String[]{"com.example.torch", "com.example.torchlight"}) {
            // The package is deleted before its broadcast, so the receiver sees it already gone.
            shadowOf(host.app.getPackageManager()).deletePackage(app);
            host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app)));
        }
        // Torch must leave the quarantine and torchlight the whitelist; both happen
        // asynchronously, hence the wait.
        assertTrue(host.await(() -> Device.instance.getQuarantine().find("com.example.torch") == null
                && !Device.instance.getWhitelist().containsKey("com.example.torchlight"), 5000));
        assertTrue("Home's list follows", host.await(() -> home.appFragment.getAdapter().items.isEmpty(), 5000));
    }

    /**
     * findViewHolderForAdapterPosition returns null until the card is laid out, so the list is
     * scrolled first and the test waits for the holder.
     */
    private void clickOnCard(RecyclerView list, int position, int buttonId) {
        list.scrollToPosition(position);
        assertTrue(host.await(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
        host.follow();
    }

    /**
     * Reads the title a notification was posted with, for comparison with a string resource.
     */
    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }
}
