/*
 * Sets up app-wide services and an overall safety status. The first onCreate for the process
 * stores the static instance and then does one-time setup: it starts background preference
 * migration at most once, schedules periodic housekeeping work, installs the passcode delegate,
 * and queues a start task on a serial background executor. It also creates the whitelist and
 * quarantine, watches work tagged for signature checks and creates two notification channels. The
 * status is read from the quarantine's app and file statuses, keeping whichever has the higher
 * risk. updateCloudOutdated adds or removes a synthetic quarantine match and posts a home-update
 * event.
 */
package com.renneza.antivirus;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;

import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.whitelist.Whitelist;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.notification.NotificationChannelHolder;
import com.renneza.module.myps.MYPSWorker;
import com.renneza.module.myps.SecurePreferences;
import com.renneza.module.myps.SessionManager;
import com.renneza.module.myps.modules.passcode.PasscodeGate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import needle.BackgroundThreadExecutor;
import needle.Needle;

import org.greenrobot.eventbus.EventBus;

import unnamed.SignatureCheckObserver;
import unnamed.PreferenceMigrationTask;
import unnamed.SwitchingCallback;
import unnamed.DeferredTask;

public class Device extends Application implements LifecycleObserver {
    /**
     * Assigned only inside onCreate, and onCreate does its setup only while this is null. Being
     * volatile, the value written there is visible to other threads.
     */
    public static volatile Device instance = null;
    public Whitelist whitelist;
    public Quarantine quarantine;
    public WorkManagerImpl workManager;
    /**
     * Starts true, and nothing in this class changes it.
     */
    public boolean engineInitialized = true;

    public enum Status {
        // Order is important!
        Safe(0), Warning(1), Suspicious(2), Threat(3);

        /**
         * Ranges from 0 for Safe to 3 for Threat; getStatus compares these values to choose the
         * worse status.
         */
        private final int risk;

        Status(int risk) {
            this.risk = risk;
        }

        public int risk() {
            return risk;
        }
    }

    public final Quarantine getQuarantine() {
        // The object is created lazily on first use without locking, so callers are expected to
        // reach it from one thread; onCreate forces creation early.
        if (quarantine == null) {
            quarantine = new Quarantine(this, new SwitchingCallback(7, this));
        }
        return quarantine;
    }

    public final Status getStatus(Quarantine.Type type) {
        Quarantine q = getQuarantine();
        if (type == Quarantine.Type.Apps) {
            return q.appQuarantine.status;
        } else if (type == Quarantine.Type.Files) {
            return q.fileQuarantine.status;
        }

        // Any type other than Apps or Files, such as Both, combines the two statuses. Example: app
        // Warning (1) and file Suspicious (2) gives Suspicious; on equal risk the file status is
        // returned.
        Status app = q.appQuarantine.status;
        Status file = q.fileQuarantine.status;
        return app.risk() > file.risk() ? app : file;
    }

    // Resource id matching the overall status
    public final int getStatusIcon() {
        return switch (getStatus(Quarantine.Type.Both)) {
            // Only Warning reaches this branch, so Warning shows yellow.
            default -> R.color.yellow;
            case Safe -> R.color.state_safe;
            case Suspicious -> R.color.orange;
            case Threat -> R.color.red;
        };
    }

    public final Whitelist getWhitelist() {
        if (whitelist == null) {
            whitelist = new Whitelist(this);
        }
        return whitelist;
    }

    public final WorkManager getWorkManager() {
        if (workManager == null) {
            // The instance is cached after the first lookup, and later calls return that same
            // object.
            workManager = WorkManagerImpl.getInstance(this);
        }
        return workManager;
    }

    public final boolean isSafe() {
        // This is true only when both the app and file statuses are Safe, because the higher of
        // the two risks must be 0.
        return getStatus(Quarantine.Type.Both) == Status.Safe;
    }

    public final void updateCloudOutdated(final boolean safe) {
        // A true argument adds a Warning-level match under the fixed package-like key; false
        // removes the match under that same key.
        if (safe) {
            AppMatch m = new AppMatch("com.renneza.antivirus.cloud_outdated");
            m.escalateType(AI.Type.WARNING);
            m.addTag(new LifeRule.RuleTag("CloudOutdated", AI.Type.WARNING));

            getQuarantine().addMatch(new Match(m), true, true, false, false);

            EventBus.getDefault().post(new BackgroundEvent("event_update_home"));
        } else {
            Match wasMatched = getQuarantine().removeMatch("com.renneza.antivirus.cloud_outdated");
            // A home update is posted only when a match was actually removed, so repeated false
            // calls stay silent.
            if (wasMatched != null) {
                EventBus.getDefault().post(new BackgroundEvent("event_update_home"));
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // This guard keeps every step below to one run per process, even if onCreate were entered
        // again.
        if (instance == null) {
            instance = this;

            final TinyDB db = new TinyDB(getApplicationContext());
            String[] sensitiveKeys = Settings.sensitiveKeys;
            boolean securePreferences = SecurePreferences.encryptionEnabled;

            // Start the migration at most once per preferences name
            if (securePreferences) {
                String name = db.prefsName;
                if (!SecurePreferences.isMigrated(name)) {
                    HashSet<String> migrating = com.renneza.module.myps.TinyDB.registeredKeys;
                    boolean running;
                    // The check and the add happen under one lock on the shared key set, so only
                    // one caller can start a DeferredTask for this name. The name is never removed
                    // here, so later calls skip it too.
                    synchronized (migrating) {
                        running = migrating.contains(name);
                        if (!running) {
                            migrating.add(name);
                        }
                    }
                    if (!running) {
                        new Thread(new DeferredTask(db, name, sensitiveKeys, 4)).start();
                    }
                }
            }

            if (!SessionManager.sessionChecked) {
                boolean first = false;
                // Double-checked flag: first becomes true only for the caller that flips
                // sessionChecked. The flag is set even when encryption is off, so no later call
                // can start the migration either.
                synchronized (SessionManager.class) {
                    if (!SessionManager.sessionChecked) {
                        SessionManager.sessionChecked = true;
                        first = true;
                    }
                }
                if (first && securePreferences) {
                    new Thread(new PreferenceMigrationTask(this, 1)).start();
                }
            }

            try {
                WorkManagerImpl impl = WorkManagerImpl.getInstance(this);
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                // Repeats every 72 hours, requires a connected network, and the initial delay also
                // keeps the first run at least 72 hours after enqueueing.
                PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(MYPSWorker.class, 72L, TimeUnit.HOURS);
                builder.setConstraints(constraints);
                builder.addTag("tag-myps-housekeeping");
                PeriodicWorkRequest request = builder.setInitialDelay(72L, TimeUnit.HOURS).build();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                String marker = preferences.getString("myps-housekeeping", null);
                // Replace the scheduled work when the stored marker differs
                if (marker != null && marker.equals("5df8231a-d218-4482-a38c-b9a1f4997fd9")) {
                    // KEEP leaves any existing schedule under this unique name as it is.
                    impl.enqueueUniquePeriodicWork("myps-housekeeping", ExistingPeriodicWorkPolicy.KEEP, request);
                } else {
                    impl.enqueueUniquePeriodicWork("myps-housekeeping",
                            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, request);
                    // The marker is written only after re-enqueueing, so later launches take the
                    // KEEP branch.
                    preferences.edit().putString("myps-housekeeping", "5df8231a-d218-4482-a38c-b9a1f4997fd9")
                            .apply();
                }
            } catch (Throwable e) {
                // Any failure in scheduling is printed and swallowed so that the rest of the setup
                // still runs.
                e.printStackTrace();
            }

            PasscodeGate.delegate = new DevicePasscodeDelegate(db);

            BackgroundThreadExecutor executor = Needle.onBackgroundThread();
            executor.withTaskType("load-modules");
            // Serial mode runs tasks of the "load-modules" type one at a time, in order.
            executor.serially();
            executor.execute(new DeviceStartTask(this));

            // Both modules are created here on the calling thread, before any other code needs
            // them.
            getWhitelist();
            getQuarantine();

            try {
                // The query matches work carrying either of the two tags.
                WorkQuery m = WorkQuery.Builder
                        .fromTags(Arrays.asList("tag-signature-check", "tag-noscan-check-worker"))
                        .build();

                WorkManagerImpl w = (WorkManagerImpl) getWorkManager();
                // The observer is never removed here, so it lasts as long as the process.
                w.getWorkInfosLiveData(m)
                        .observeForever(new SignatureCheckObserver());
            } catch (IllegalStateException e) {
            }

            NotificationManagerCompat manager = NotificationManagerCompat.from(this);

            for (NotificationChannelHolder channel : new NotificationChannelHolder[]{
                    new NotificationChannelHolder(
                            NotificationManager.IMPORTANCE_LOW,
                            "widget", "Widget"),
                    new NotificationChannelHolder(
                            NotificationManager.IMPORTANCE_DEFAULT,
                            "live_scan", "Scan")}) {
                // Channel ids are prefixed with the package name. Channels that already exist are
                // left untouched, and only missing ones are created.
                if (manager.getNotificationChannel(getPackageName() + "_" + channel.channelId) == null) {
                    NotificationChannel notificationChannel = new NotificationChannel(
                            getPackageName() + "_" + channel.channelId, channel.channelName, channel.importance);

                    if (channel.channelId.equals("widget")) {
                        // Only the widget channel hides its badge.
                        notificationChannel.setShowBadge(false);
                    }

                    manager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }
}
