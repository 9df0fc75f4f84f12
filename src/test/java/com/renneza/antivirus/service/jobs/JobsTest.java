package com.renneza.antivirus.service.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The JobServices that the manifest registers, run as JobScheduler runs them when their job falls due. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final AppHost host = new AppHost().storageAccess(true);

    @Test
    public void bootJobStartsProtectionAndTheDailyJobsBookTheirNextRun() {
        JobScheduler scheduler = host.app.getSystemService(JobScheduler.class);
        JobBoot.schedule(host.app);
        assertEquals(TimeUnit.MINUTES.toMillis(2), scheduler.getPendingJob(400).getMaxExecutionDelayMillis());
        assertFalse(host.runJob(JobBoot.class, 400));
        assertNotNull(host.service(BackgroundService.class));

        // Nobody is logged in: the housekeeping sends nothing and books the next night, with a network.
        long now = System.currentTimeMillis();
        assertFalse(host.runJob(JobHousekeeping.class, 401));
        JobInfo housekeeping = scheduler.getPendingJob(401);
        assertEquals(JobInfo.NETWORK_TYPE_ANY, housekeeping.getNetworkType());
        assertEquals(at(now, 0, true), now + housekeeping.getMinLatencyMillis(), 5000);
        assertEquals(TimeUnit.HOURS.toMillis(10), housekeeping.getMaxExecutionDelayMillis() - housekeeping.getMinLatencyMillis());

        // The licence check: unpaid, so no expiry notice; the next check is booked for 14:00 to 17:00.
        assertFalse(host.runJob(JobLicenseExpire.class, 402));
        assertNull(shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1006));
        JobInfo licence = scheduler.getPendingJob(402);
        Calendar today = Calendar.getInstance();
        assertEquals(at(now, 14, today.get(Calendar.HOUR_OF_DAY) >= 14), now + licence.getMinLatencyMillis(), 5000);
        assertEquals(TimeUnit.HOURS.toMillis(3), licence.getMaxExecutionDelayMillis() - licence.getMinLatencyMillis());
    }

    /** The time of the given hour today, or tomorrow. */
    private static long at(long now, int hour, boolean tomorrow) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        if (tomorrow) calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
