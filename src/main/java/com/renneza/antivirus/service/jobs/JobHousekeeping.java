/*
 * Runs a daily job with id 401 that keeps the account session current and then books its own next
 * run. scheduleNextRun queues the job for the next local midnight, with a ten-hour window and any
 * network required. When the job starts, a valid session leads to an activation check. If there is
 * no valid session, it checks the saved refresh-token login and refreshes the token when one is
 * valid.
 */
package com.renneza.antivirus.service.jobs;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.SessionManager;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class JobHousekeeping extends JobService {

    public static void scheduleNextRun(Context context) {
        // Schedule run today at end of day
        ComponentName serviceName = new ComponentName(context, JobHousekeeping.class);

        // Example: at 21:30 the date moves to tomorrow and hour, minute and second are zeroed, so
        // the delay is about 2.5 hours. Milliseconds keep their current value.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 00);
        midnight.set(Calendar.MINUTE, 00);
        midnight.set(Calendar.SECOND, 00);
        long delay = midnight.getTimeInMillis() - new Date().getTime();

        // Id 401 must match the check in onStartJob. Scheduling the same id again replaces any
        // pending job.
        JobInfo.Builder builder = new JobInfo.Builder(401, serviceName)
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay + TimeUnit.HOURS.toMillis(10))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        context.getSystemService(JobScheduler.class).schedule(builder.build());
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        if (params.getJobId() == 401) {
            if (new SessionManager(this).hasValidSession(false)) {
                MYPS.checkActivation(this, true, false, true, null);
            } else {
                // The saved login is the refresh token.
                if (new SessionManager(this).hasValidSession(true))
                    new MYPS(this).refreshToken(false, null);
            }
            // Rescheduling sits inside the id check but outside the session branches, so the daily
            // chain continues whatever the session state.
            scheduleNextRun(this);
        }
        // False tells JobScheduler the work is finished once this method returns.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
