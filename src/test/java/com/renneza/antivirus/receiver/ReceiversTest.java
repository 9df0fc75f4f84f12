/*
 * Sends the system's boot and package-replaced broadcasts to a set-up app and checks which of them
 * start BackgroundService, depending on the device_boot preference. One test runs three phases in
 * order, sharing the default preferences and the host's record of started services. A boot with
 * device_boot false starts nothing. A package-replaced broadcast then starts the foreground
 * service anyway. Once the flag is removed, a boot starts the service again.
 */
package com.renneza.antivirus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system's boot and app-update broadcasts bring protection back without the app being opened. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final AppHost host = new AppHost().storageAccess(true);

    @Test
    public void bootAndAnUpdateOfTheAppStartProtectionUnlessBootStartIsOff() {
        // A device where the app was set up, then restarted with the boot start turned off.
        host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", 0).edit().putBoolean("firstLaunch", false)
                .putBoolean("policy_accepted", true).putBoolean("device_boot", false).commit();
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.follow();
        assertNull(host.service(BackgroundService.class));

        // device_boot is still false here, yet this broadcast starts the service, so the flag
        // holds back only the boot path.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        host.follow();
        BackgroundService service = host.service(BackgroundService.class);
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(host.app.getString(R.string.stillRunning),
                shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text").toString());
        // The storage observers appear after the service has started, so the test polls for up to
        // five seconds instead of checking once.
        assertTrue("storage is watched", host.await(() -> !service.realTime.observers.isEmpty(), 5000));
        assertTrue("no scheduled scan on an unpaid device",
                shadowOf(host.app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());

        // The key is removed rather than set to true, so this boot checks that a missing
        // device_boot counts as on.
        host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", 0).edit().remove("device_boot").commit();
        // Clearing the record makes getNextStartedService return this boot's start rather than the
        // one the package-replaced broadcast left.
        shadowOf(host.app).clearStartedServices();
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.follow();
        assertEquals(BackgroundService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
    }
}
