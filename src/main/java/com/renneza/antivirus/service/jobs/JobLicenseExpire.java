/*
 * Posts a reminder when a time-limited licence is close to expiring, using a job with id 402 that
 * runs about once a day. scheduleNextCheck aims for 14:00 and lets the system run the job up to
 * three hours later. On a Pro install, onStartJob reads the activation through SessionManager when
 * the session is valid. If the session is not valid, it calls CheckActivity.checkLicense instead.
 * Every run of job 402 ends by booking the next check, so the daily chain keeps going.
 */
package com.renneza.antivirus.service.jobs;

import android.Manifest;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.utility.notification.NotificationHelper;
import com.renneza.module.myps.SessionManager;
import com.renneza.module.myps.activity.MYPSMain;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class JobLicenseExpire extends JobService {

    public static void scheduleNextCheck(Context context) {
        ComponentName serviceName = new ComponentName(context, JobLicenseExpire.class);

        // Schedule run between 2 pm and 5 pm, tomorrow if 2 pm has already passed
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(System.currentTimeMillis());
        // At 15:10 the target becomes tomorrow 14:00, a delay of about 22h50m. At 09:00 it stays
        // today 14:00, a delay of about 5h.
        if(midnight.get(Calendar.HOUR_OF_DAY) >= 14)
            midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 14);
        midnight.set(Calendar.MINUTE, 00);
        midnight.set(Calendar.SECOND, 00);
        long delay = midnight.getTimeInMillis() - new Date().getTime();

        // Id 402 is matched in onStartJob. Unlike the housekeeping job, no network type is
        // required.
        JobInfo.Builder builder = new JobInfo.Builder(402, serviceName)
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay + TimeUnit.HOURS.toMillis(3));

        context.getSystemService(JobScheduler.class).schedule(builder.build());
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        if (params.getJobId() == 402) {
            if (CheckActivity.isPro(this)) {
                if (new SessionManager(this).hasValidSession(false)) {
                    if (!new SessionManager(this).getActivation().isFreeOrUnlimited()) {
                        long expire = new SessionManager(this).getActivation().getDaysUntilExpiration();
                        // A daily run gives reminders only at 6, 2 and 0 days left. At 0 a fixed
                        // title is used; otherwise the day count is formatted into the title.
                        if (expire == 0 || expire == 2 || expire == 6) {
                            NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(3, this, "notify_expire", getString(2131886292));
                            builder.setContentTitle(expire == 0 ? getString(2131886291) : String.format(getString(2131886290), String.valueOf(expire)));
                            builder.setContentText(getString(2131886726));
                            // Tapping the notification opens MYPSMain. The request code is 0 with
                            // FLAG_IMMUTABLE and FLAG_UPDATE_CURRENT.
                            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MYPSMain.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            builder.setGroupSummary(false);

                            // Without the POST_NOTIFICATIONS permission the reminder is skipped,
                            // but the job still reschedules.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
                                // The fixed id 1006 makes each new reminder replace the one
                                // already shown.
                                mNotificationManager.notify(1006, builder.build());
                            }
                        }
                    }
                } else
                    CheckActivity.checkLicense(this, false, null);
            }
            // This also runs for non-Pro installs, which keeps the schedule alive.
            scheduleNextCheck(this);
        }
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
