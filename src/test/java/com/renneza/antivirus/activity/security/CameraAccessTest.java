/*
 * Tests the camera-access history screen, ActivityCameraAccess, and how BackgroundService learns
 * of ignored camera apps. The setup installs a torch app with CAMERA and seeds TinyDB's
 * "camera_usage_history_list" with two CameraAccessHistory entries, newest first, one of them for
 * a package that is not installed, and then starts the launcher. The first test checks the rows,
 * the per-app ignore toggle (stored in "camera_usage_ignored_apps" and seen in the running
 * service's cameraIgnoredApps), the ignore flag set from the menu, and that the monitor switch
 * leads an unpaid user to the purchase screen. The second sends the broadcast that an alert's
 * ignore button carries and checks the same set and the cleared notification.
 */
package com.renneza.antivirus.activity.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.cameraaccess.CameraAccessHistory;
import com.renneza.antivirus.service.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The camera-access history that the monitor keeps, its ignore toggles, and the alert's ignore action. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CameraAccessTest {
    private final AppHost host = new AppHost().storageAccess(true);

    @Before
    public void onboardedWithHistory() throws Exception {
        host.onboarded();
        host.installApp("com.example.torch", "Torch", "torch", "android.permission.CAMERA");
        // Two camera uses as CameraAppListener records them, newest first: the torch, and an app since removed.
        long now = System.currentTimeMillis();
        new TinyDB(host.app).putObjectList("camera_usage_history_list", Arrays.asList(
                new CameraAccessHistory("com.example.torch", now - 60000), new CameraAccessHistory("com.example.gone", now - 3600000)));
        host.launcher();
    }

    @Test
    public void historyShowsEachUseAndAnIgnoredAppReachesTheRunningMonitor() {
        ActivityCameraAccess screen = (ActivityCameraAccess) host.start(new Intent(host.app, ActivityCameraAccess.class));
        RecyclerView list = host.view("list");
        assertEquals(2, list.getAdapter().getItemCount());
        View torch = list.findViewHolderForAdapterPosition(0).itemView;
        // An installed app shows its label with the package name below it.
        assertEquals("Torch", text(torch, R.id.label));
        assertEquals("com.example.torch", text(torch, R.id.description));
        assertEquals("the removed app shows its package name", "com.example.gone",
                text(list.findViewHolderForAdapterPosition(1).itemView, R.id.label));
        // The last row's separator shows the end-of-list text.
        assertEquals(host.app.getString(R.string.list_end), text(list.findViewHolderForAdapterPosition(1).itemView, R.id.separator_text));

        torch.findViewById(R.id.camera_ignore_toggle).performClick();
        host.follow();
        // The toast names the app by its label.
        assertEquals("Torch will be ignored", host.toast());
        assertTrue(new TinyDB(host.app).getStringSet("camera_usage_ignored_apps").contains("com.example.torch"));
        assertTrue("the monitor reloads its list", host.service(BackgroundService.class).cameraIgnoredApps.contains("com.example.torch"));
        // Ignored rows are dimmed to an alpha of 0.6, compared here with a tolerance of 0.01.
        assertEquals(0.6f, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_layout).getAlpha(), 0.01f);

        // The menu's "ignore" item sets the boolean "camera_usage_ignore" and confirms it with a
        // toast.
        host.menu("ignore");
        assertTrue(new TinyDB(host.app).prefs.getBoolean("camera_usage_ignore", false));
        assertEquals(host.app.getString(R.string.camera_access_ignored), host.toast());

        // Watching the camera is a paid feature.
        host.click("camera_switch");
        assertTrue(host.top() instanceof SettingsInApp);
        // The switch does not turn the monitor on. The pref stays false, and the history screen
        // stays alive under the purchase screen.
        assertFalse(new TinyDB(host.app).prefs.getBoolean("camera_usage", false));
        assertFalse(screen.isDestroyed());
    }

    @Test
    public void theAlertsIgnoreActionAddsTheAppAndClearsTheAlert() {
        BackgroundService service = host.service(BackgroundService.class);
        // The notification is posted under this id, and the broadcast below passes the same value
        // as its "id" extra.
        int id = "com.example.torch".hashCode();
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        // A notification on the camera_usage channel is posted first, so that clearing it can be
        // checked afterwards.
        notifications.notify(id, new Notification.Builder(host.app, "camera_usage").setContentTitle("Camera in use").build());
        // The broadcast that the alert's "Ignore Torch" button sends (CameraAppListener builds it).
        host.app.sendBroadcast(new Intent("com.renneza.antivirus.start_app_checker_ignore").setPackage(host.app.getPackageName())
                .putExtra("id", id).putExtra("packageName", "com.example.torch"));
        host.follow();
        assertTrue(service.cameraIgnoredApps.contains("com.example.torch"));
        assertTrue(new TinyDB(host.app).getStringSet("camera_usage_ignored_apps").contains("com.example.torch"));
        // The receiver cancels the notification named by the "id" extra, so the shadow no longer
        // holds it.
        assertNull(shadowOf(notifications).getNotification(id));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
