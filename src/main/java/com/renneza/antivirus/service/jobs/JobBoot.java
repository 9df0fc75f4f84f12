/*
 * Starts the foreground background service from a JobScheduler job. schedule registers job 400 for
 * this JobService, and when the system runs it, onStartJob launches the service; other job ids do
 * nothing.
 */
package com.renneza.antivirus.service.jobs;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.service.BackgroundService;

import java.util.concurrent.TimeUnit;

public class JobBoot extends JobService {

    // Schedules a one-off job that starts the background service within two minutes.
    public static void schedule(Context context) {
        ComponentName componentName = new ComponentName(context, JobBoot.class);

        // Id 400 must match the check in onStartJob, and scheduling again with the same id
        // replaces any pending job.
        JobInfo.Builder builder = new JobInfo.Builder(400, componentName);
        // No other constraints are set, so the deadline only caps the wait; the system may run the
        // job sooner.
        builder.setOverrideDeadline(TimeUnit.MINUTES.toMillis(2));

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);

        jobScheduler.schedule(builder.build());
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        if (params.getJobId() == 400) {
            // Failures are logged and the job is finished with a request to reschedule.
            try {
                Intent intent = new Intent(this, BackgroundService.class);
                ContextCompat.startForegroundService(this, intent);
            } catch (Throwable t) {
                Log.w("JobBoot", "Could not start background service", t);
                jobFinished(params, true);
                return true;
            }
        }
        // Returning false, also after a successful start, tells the system no work remains.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped early is not rescheduled.
        return false;
    }
}
