/*
 * Runs a manual or scheduled malware scan as a bound, foreground service, keeping the quarantine
 * and progress notification up to date as it goes. onStartCommand reads the scan type, path and
 * scheduler flag from the first intent and calls startScan. startScan may first wait for signature
 * work, then calls launchScan, which starts CheckActivity.runChecks. Per-item callbacks
 * (onItemStarting, onItemScanned) update shared atomic counters and the quarantine. updateProgress
 * throttles UI posts and notification refreshes. cancelScan or shutdownScan ends the run, and
 * onDestroy releases the shared wake lock and stores statistics.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.Manifest.permission;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;
import androidx.work.ExistingWorkPolicy;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.utility.Progress;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;
import com.renneza.antivirus.modules.scanner.utility.UiRelatedCancelableProgressTask;
import com.renneza.antivirus.modules.scanner.utility.UiRelatedCancelableTask;
import com.renneza.antivirus.modules.whitelist.Whitelist;
import com.renneza.antivirus.service.worker.DownloadSignWorker;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

import unnamed.ScanUpdateTask;
import unnamed.ViewAttributeMapper;

/**
 * Fields are public and mostly atomic or synchronized because the scan callbacks, the main handler
 * and the broadcast receiver all read and write them from different threads.
 */
public class ScanService extends LifecycleService {

    public final List syncList = Collections.synchronizedList(new ArrayList<String>());
    public final ScanServiceBinder binder = new ScanServiceBinder();
    /**
     * Set once by the first startScan; every later start command takes startScan's else branch
     * instead of starting again.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean executorStarted = new AtomicBoolean(false);
    /**
     * Set by shutdownScan; afterwards cancelScan returns false and a repeated start command stops
     * the service instead of refreshing the UI.
     */
    public final AtomicBoolean finishRequested = new AtomicBoolean(false);
    /**
     * Set by cancelScan; updateProgress then slows its UI throttle to 1000 ms, refreshNotification
     * shows the cancelling state, and shutdownScan logs a cancelled event.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Together with totalItems this gives the progress ratio in updateProgress, e.g. 37 of 200
     * items rounds to 19 percent.
     */
    public final AtomicInteger processedCount = new AtomicInteger(0);
    public final AtomicInteger totalItems = new AtomicInteger(0);
    public final AtomicInteger scannedApps = new AtomicInteger(0);
    public final AtomicInteger scannedFiles = new AtomicInteger(0);
    public final AtomicInteger skippedFiles = new AtomicInteger(0);
    /**
     * Highest AI.Type risk among matches actually added to quarantine; onDestroy converts it back
     * with AI.Type.getType for the day's statistics.
     */
    public final AtomicInteger maxRisk = new AtomicInteger(0);
    /**
     * Starts at -1 so the first computed percentage, even 0, counts as a change and triggers a
     * notification refresh.
     */
    public final AtomicLong lastPercent = new AtomicLong(-1);
    /**
     * Starts at 0 so the first updateProgress call always passes the time throttle.
     */
    public final AtomicLong lastUiUpdate = new AtomicLong(0);
    /**
     * Holds match keys without duplicates; its size is the detection count stored in the
     * statistics.
     */
    public final List detectedFiles = Collections.synchronizedList(new ArrayList<String>());
    // Scan Queue
    public final ConcurrentLinkedQueue pendingItems = new ConcurrentLinkedQueue<>();
    /**
     * cancelScan casts each entry to UiRelatedCancelableProgressTask and cancels it.
     */
    public final ArrayList runningChildren = new ArrayList<>();
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final AtomicBoolean notifyEnabled = new AtomicBoolean(true);
    public final AtomicBoolean cloudEnabled = new AtomicBoolean(true);
    /**
     * Overwritten in onCreate from the stored policy_accepted preference, which defaults to false
     * there.
     */
    public final AtomicBoolean policyAccepted = new AtomicBoolean(true);

    public Type scanType;
    public String scanPath;
    public boolean scheduledScan = false;
    /**
     * Weak reference to the bound Home activity; it is cleared and nulled in onUnbind, and callers
     * cast its referent to Home inside try blocks so a missing activity does not abort the scan.
     */
    public WeakReference homeRef;
    public TinyDB db;
    public LifeRule[] lifeRules = new LifeRule[0];
    public FileRule[] fileRules = new FileRule[0];
    public HashMap cloudResults = new HashMap<>();
    public BroadcastReceiver cancelReceiver;
    public long startTime = 0;
    public long startRealtime = 0;
    public UiRelatedCancelableTask scanTask;

    /**
     * Current status text passed to the UI; it is volatile because callbacks on scan threads
     * replace it while the main handler reads it.
     */
    public volatile Progress.PreItemScan preItemProgress;
    /**
     * Created lazily once in updateProgress and reposted on every UI update rather than allocated
     * each time.
     */
    public ScanUpdateTask updateRunnable;

    /**
     * One static partial wake lock shared by all instances, created and read under the ScanService
     * class lock; it is reference counted, so each acquire in onCreate needs a matching release.
     */
    public static volatile PowerManager.WakeLock wakeLock = null;

    public static Whitelist getWhitelist() {
        return Device.instance.getWhitelist();
    }

    /**
     * Returns the binder so a bound client can reach this instance through getService.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        super.onBind(intent);
        return binder;
    }

    /**
     * Posts the foreground notification first, then loads preferences, registers the cancel
     * receiver and acquires the wake lock for the scan's duration.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        Notification n = buildNotification().build();
        showForeground(n, false);

        db = new TinyDB(this);
        policyAccepted.set(db.prefs.getBoolean("policy_accepted", false));

        cancelReceiver = new ScanCancelReceiver(this);
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from inside the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(cancelReceiver, new IntentFilter("com.renneza.antivirus.cancel_live_scan"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cancelReceiver, new IntentFilter("com.renneza.antivirus.cancel_live_scan"));
        }

        PowerManager.WakeLock lock;
        // Creating the lock under the class monitor ensures that concurrent instances share one
        // lock object instead of each creating its own.
        synchronized (ScanService.class) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ".wakelock");
                wakeLock.setReferenceCounted(true);
            }
            lock = wakeLock;
        }
        lock.acquire();
    }

    /**
     * Builds the base ongoing notification with an indeterminate bar; refreshNotification starts
     * from it each time and overrides the title, text and progress.
     */
    public final NotificationCompat.Builder buildNotification() {
        NotificationCompat.Builder n = NotificationHelper.buildChannelNotification(3, this, "live_scan", "Scan");
        n.setContentTitle(getString(NPFog.d(2102216179)));
        n.setContentTitle(getString(NPFog.d(2102216407)));
        n.setProgress(0, 1, true);
        n.setColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
        n.setOngoing(true);
        n.setUsesChronometer(false);
        n.setShowWhen(false);
        n.setAutoCancel(false);

        n.setContentIntent(NotificationHelper.createPendingIntent(this, Home.class));

        // The timestamp is shown only once startScan has recorded a start time; before that,
        // startTime is 0 and no time is shown.
        if (startTime > 0) {
            n.setWhen(startTime);
            n.setShowWhen(true);
        }

        // The cancel action broadcasts the same action string that onCreate registers
        // cancelReceiver for, and setPackage limits delivery to this app.
        Intent cancelIntent = new Intent("com.renneza.antivirus.cancel_live_scan");
        cancelIntent.setPackage(getPackageName());
        PendingIntent cancelPi = PendingIntent.getBroadcast(
                this, 0, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        n.addAction(0, getString(android.R.string.cancel), cancelPi);

        return n;
    }

    /**
     * Maps the scan type to a display label for the log entries. custom and customDeep share one
     * label, and a null type or scan falls through to the default label.
     */
    public final String getTypeLabel() {
        if (scanType != null) {
            switch (scanType) {
                case smart:
                    return getString(NPFog.d(2102216356));
                case complete:
                    return getString(NPFog.d(2102216351));
                case deep:
                    return getString(NPFog.d(2102216344));
                case custom:
                case customDeep:
                    return getString(NPFog.d(2102216338));
            }
        }
        return getString(NPFog.d(2102216320));
    }

    /**
     * Ends a finished or cancelled scan. It posts a result notification, logs the outcome, reports
     * to Home, reschedules the automatic scan, unbinds Home and stops the service.
     */
    public final void shutdownScan() {
        // Set first so that any later cancelScan returns false and a new start command stops the
        // service instead of restarting the scan.
        this.finishRequested.set(true);

        // Uses importance 3 when the device is safe and 5 when threats remain.
        NotificationCompat.Builder v = NotificationHelper.buildChannelNotification(Device.instance.isSafe() ? 3 : 5, this, "live_scan", "Scheduled Scan");
        v.setContentIntent(NotificationHelper.createPendingIntent(this, Home.class));

        if (Device.instance.isSafe()) {
            v.setContentTitle(getString(NPFog.d(2102215937)));
        } else {
            int threatCount = Device.instance.getQuarantine().getThreatCount(Quarantine.Type.Both);
            int suspiciousCount = Device.instance.getQuarantine().getSuspiciousCount(Quarantine.Type.Both);
            int warningCount = Device.instance.getQuarantine().getWarningCount(Quarantine.Type.Both);
            // The title is filled with the threat, suspicious and warning counts across both
            // quarantine types, each passed as a string.
            v.setContentTitle(String.format(getString(NPFog.d(2102215124)), threatCount + "", suspiciousCount + "", warningCount + ""));
        }

        v.setContentText(getString(Device.instance.isSafe() ? R.string.all_threats_handeld : R.string.threats_found));
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(getString(Device.instance.isSafe() ? R.string.all_threats_handeld : R.string.threats_found));
        v.setStyle(style);
        v.setColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
        v.setOngoing(false);

        if (ContextCompat.checkSelfPermission(this, permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Id 1003 differs from the progress notification's id 100, so the result stays visible
            // after stopForeground(true) removes the ongoing one.
            NotificationManagerCompat.from(this).notify(1003, v.build());
        }

        if (cancelled.get()) {
            Logfile.addEvent(this, String.format(getString(NPFog.d(2102216341)), getTypeLabel()));
        } else {
            Logfile.addEvent(this, String.format(getString(NPFog.d(2102216340)), getTypeLabel()));
        }
        try {
            // A null homeRef throws here and is swallowed by the catch, so the scan still finishes
            // without an activity.
            if (homeRef.get() != null)
                ((Home) homeRef.get()).showScanResult(scannedApps.get() + "", scannedFiles.get() + "", System.currentTimeMillis() - startTime, !Device.instance.isSafe());
        } catch (Exception ignored) {
        }
        SettingsScan.scheduleScan(this);
        try {
            if (homeRef != null && homeRef.get() != null) {
                Home home = (Home) homeRef.get();
                // unbindService throws IllegalArgumentException when Home is not currently bound;
                // that case is ignored.
                try {
                    home.unbindService(home.scanConnection);
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (Exception ignored) {
        }

        stopForeground(true);
        stopSelf();
    }

    /**
     * Decides whether a scanned item stays in quarantine. Cancelled items skip this and only
     * update progress.
     */
    public final void onItemScanned(Progress.PostItemScan v) {
        if (!v.cancelled) {
            // Risky detections (except the EICAR test file) are checked against the cloud whitelist first
            if (((v.match.getType().risk() > AI.Type.SUSPICIOUS.risk() && (v.match.hasFileMatch() ? !v.match.getFileMatch().getMalwareName().contains("EICAR Testvirus") : true))
                    ? !Cloud.isWhitelisted(this, v.match.getSha256(), v.match.getPackageName(), v.match.getMatchName(), true) : true)
                    && v.match.getType().risk() > AI.Type.NONE.risk()) {
                v.match.setScanTime(startTime);
                boolean added = Device.instance.getQuarantine().addMatch(v.match, true, v.detected, true, true);
                if (added) {
                    String matchKey = v.match.getMatchKey();
                    // Locking detectedFiles makes the duplicate check, the add and the maxRisk
                    // compare-then-set one step for concurrent callbacks.
                    synchronized (detectedFiles) {
                        if (!detectedFiles.contains(matchKey)) detectedFiles.add(matchKey);
                        if (v.match.getType().risk() > maxRisk.get())
                            maxRisk.set(v.match.getType().risk());
                    }
                }
            } else {
                // A match that is no longer kept is removed, and its file is restored; if the
                // restore fails, the match is added back so it is not lost.
                Match match = Device.instance.getQuarantine().removeMatch(v.match.getMatchKey());
                if (match != null && match.hasFileMatch()) {
                    FileMatch.ERROR_RESTORE err = match.getFileMatch().restore(this);
                    if (err != FileMatch.ERROR_RESTORE.SUCCESS) {
                        Device.instance.getQuarantine().addMatch(match, true, true, false, false);
                    }
                }
            }
        }
        updateProgress(false);
    }

    /**
     * Once cancelled, incoming item names are ignored so they do not overwrite the cancelling
     * status set by cancelScan.
     */
    public final void onItemStarting(Progress.PreItemScan v) {
        if (!cancelled.get()) preItemProgress = v;
        updateProgress(false);
    }

    /**
     * Recomputes the percentage and throttles UI updates to one per 150 ms, or one per 1000 ms
     * after cancellation; forceImmediate skips the time check.
     */
    public final void updateProgress(boolean forceImmediate) {
        synchronized (this) {
            // With totalItems at 0 the division gives NaN or infinity, so the result is 0 or at
            // least 100, and a result of 100 or more is never treated as a change.
            long newPercent = Math.round(((double) processedCount.get() / (double) totalItems.get()) * 100);
            // Values of 100 and above never count as a change, so the bar stops below 100 until
            // the scan ends.
            boolean percentChanged = (lastPercent.get() != newPercent && newPercent < 100 && !cancelled.get());
            if (percentChanged) {
                lastPercent.set(newPercent);
            }

            long now = System.currentTimeMillis();
            if (now - lastUiUpdate.get() > (cancelled.get() ? 1000 : 150) || forceImmediate) {
                lastUiUpdate.set(now);
                synchronized (this) {
                    if (updateRunnable == null) {
                        updateRunnable = new ScanUpdateTask(13, this);
                    }
                    // Dropping everything pending on mainHandler keeps at most one queued run of
                    // updateRunnable, so bursts of callbacks do not pile up UI work.
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.post(updateRunnable);
                }
            }
            // The notification is rebuilt only when the rounded percent changes, not on every
            // throttled UI post.
            if (percentChanged) {
                refreshNotification();
            }
        }
    }

    /**
     * Percentage updates simply re-notify id 100 and so replace the foreground notification.
     * Otherwise the service enters the foreground, through ViewAttributeMapper.startScanForeground
     * on API 29 and above. If that throws, it falls back to a plain notification when
     * notifications are permitted.
     */
    public final void showForeground(Notification n, boolean isPercentage) {
        if (isPercentage) {
            if (ContextCompat.checkSelfPermission(this, permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                NotificationManagerCompat.from(this).notify(100, n);
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    ViewAttributeMapper.startScanForeground(this, n);
                else
                    startForeground(100, n);
            } catch (Throwable e) {
                if (ContextCompat.checkSelfPermission(this, permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    NotificationManagerCompat.from(this).notify(100, n);
                }
            }
        }
    }

    /**
     * Synchronized on the same monitor that updateProgress holds while calling it, so notification
     * rebuilds never interleave.
     */
    public final synchronized void refreshNotification() {
        NotificationCompat.Builder n = buildNotification();
        if (cancelled.get()) {
            n.setContentTitle(getString(NPFog.d(2102216107)));
            n.setContentText(null);
            n.setSubText(null);
            n.setProgress(1, 1, true);
            n.setColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
        } else {
            n.setContentTitle(getString(NPFog.d(2102216354)));
            n.setContentText(lastPercent.get() + "%");
            // lastPercent is always between 0 and 99 here, because it is set only after a change
            // below 100, so the conversion to int cannot overflow.
            int percent = Integer.parseInt(lastPercent.get() + "");
            n.setProgress(100, percent, false);
            n.setColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
        }
        showForeground(n.build(), true);
    }

    /**
     * If cancellation arrived while the signature wait was pending, the scan ends at once instead
     * of starting.
     */
    public final void launchScan() {
        if (cancelled.get()) {
            shutdownScan();
            return;
        }

        // The scanTask check keeps a repeated call from starting a second run of checks.
        if (scanTask == null) {
            preItemProgress = new Progress.PreItemScan(getString(NPFog.d(2102216407)));
            updateProgress(true);

            CheckActivity.runChecks(this, true, true, new ScanStartListener(this));
        }
    }

    /**
     * The flag f, which onStartCommand sets when the intent did not come from Home, makes the
     * service post an event asking the UI to connect.
     */
    public final void startScan(boolean f) {
        if (!started.get()) {
            started.set(true);
            startTime = System.currentTimeMillis();
            startRealtime = SystemClock.elapsedRealtime();

            // Starting any scan clears the placeholder never-scanned match, and Home's menu icons
            // are refreshed if that match existed.
            Match removed = Device.instance.getQuarantine().removeMatch("com.renneza.antivirus.never_scanned");
            if (removed != null) {
                try {
                    ((Home) homeRef.get()).updateMenuIcons(false);
                } catch (Exception ignored) {
                }
            }

            Logfile.addEvent(this, String.format(getString(NPFog.d(2102216343)), getTypeLabel()));
            if (f) EventBus.getDefault().post(new MessageEvent("event_connect_to_scan_service"));

            String currentSignature = Settings.getSignatureVersion(this, false);
            // The done flag is shared with the observer and timeout task. The method returns after
            // scheduling the signature check, so the scan starts later from those callbacks rather
            // than here.
            if (currentSignature.equals("4000")) {
                // Wait for the signature check to finish (at most 10 s) before scanning
                preItemProgress = new Progress.PreItemScan(getString(NPFog.d(2102216007)) + "...");
                updateProgress(true);
                Handler handler = new Handler(Looper.getMainLooper());
                AtomicBoolean done = new AtomicBoolean(false);
                SignatureWaitTimeout timeoutTask = null;
                ScanSignatureWaitObserver observer = null;
                LiveData liveData = null;
                try {
                    liveData = Device.instance.getWorkManager().getWorkInfosByTagLiveData("tag-signature-check");
                    observer = new ScanSignatureWaitObserver(this, done, liveData);
                    timeoutTask = new SignatureWaitTimeout(this, done, liveData, observer);

                    handler.postDelayed(timeoutTask, 10_000L);
                    liveData.observe(this, observer);
                    DownloadSignWorker.scheduleCheck(true, false, ExistingWorkPolicy.KEEP);
                    return;
                } catch (Throwable ignored) {
                }
                // This part runs only if setting up the wait threw. compareAndSet lets launchScan
                // run only if done has not already been set, and it removes any timeout or
                // observer that was registered.
                if (done.compareAndSet(false, true)) {
                    if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
                    if (liveData != null && observer != null) {
                        try {
                            liveData.removeObserver(observer);
                        } catch (Throwable ignored) {
                        }
                    }
                    launchScan();
                }
            } else launchScan();
        } else {
            // On later start commands the service stops if the scan has already finished, and
            // otherwise only forces a UI refresh.
            if (finishRequested.get()) {
                try {
                    if (homeRef != null && homeRef.get() != null) {
                        Home home = (Home) homeRef.get();
                        try {
                            home.unbindService(home.scanConnection);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }
                stopForeground(true);
                stopSelf();
            } else {
                updateProgress(true);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent, as after a sticky restart, changes nothing; the service is still reported
        // as sticky.
        if (intent != null) {
            boolean service = !started.get();

            // The intent extras are read only on the first start. A missing or unreadable scan
            // type defaults to smart.
            if (service) {
                Type scanType;
                try {
                    scanType = (Type) intent.getSerializableExtra("scan-type");
                } catch (Exception e) {
                    scanType = null;
                }
                if (scanType == null) scanType = Type.smart;
                this.scanType = scanType;

                String path;
                try {
                    path = intent.getStringExtra("scan-path");
                } catch (NullPointerException e) {
                    path = null;
                }
                this.scanPath = path;

                boolean scheduled;
                try {
                    scheduled = intent.getBooleanExtra("scan-scheduler", false);
                } catch (NullPointerException e) {
                    scheduled = false;
                }
                scheduledScan = scheduled;

                startScan(!intent.getBooleanExtra("scan-from-home", false));
            } else {
                startScan(false);
            }

        }
        return START_STICKY;
    }

    /**
     * Drops the Home reference so the activity is not reached after it unbinds; if homeRef is
     * already null, the exception is ignored.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
        try {
            homeRef.clear();
        } catch (Throwable ignored) {
        }
        homeRef = null;
        return super.onUnbind(intent);
    }

    @Override
    public final void onDestroy() {
        synchronized (ScanService.class) {
            if (wakeLock != null) {
                try {
                    // Because the lock is reference counted, it is released repeatedly until no
                    // holds remain, then nulled so that the next onCreate creates a new one.
                    while (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception ignored) {
                }
                wakeLock = null;
            }
        }
        super.onDestroy();
        try {
            // Appends this run to today's statistics record and adds the app and file counts to
            // the global totals; any failure here is swallowed so cleanup continues.
            ScanStats.Statistic v = ScanStats.getStatisticForDate(this, new Date());
            v.addLogManualScan(new ScanStats.LogManualScan(scanType, startTime, cancelled.get(), scannedApps.get(), scannedFiles.get(), detectedFiles.size(), AI.Type.getType(maxRisk.get())));
            ScanStats.saveStatistic(this, v);

            TinyDB t;
            t = new TinyDB(this);
            t.putInt2(t.prefs.getInt("manual_statistics_global_apps", 0) + scannedApps.get(), "manual_statistics_global_apps");
            t = new TinyDB(this);
            t.putInt2(t.prefs.getInt("manual_statistics_global_files", 0) + scannedFiles.get(), "manual_statistics_global_files");
            EventBus.getDefault().post(new BackgroundEvent("event_update_card_manual_scans"));
        } catch (Throwable ignored) {
        }
        // Only scheduled scans record their start time as the last automatic scan time.
        if (scheduledScan) {
            db.prefs.edit().putLong("automatic_scan_last_scan_time", startTime).apply();
            EventBus.getDefault().post(new MessageEvent("event_update_card_scheduler"));
        }
        // Home is unbound here only when cancelScan did not cancel a running task, that is, after
        // a finish or before any task existed.
        if (!cancelScan()) {
            try {
                if (homeRef != null && homeRef.get() != null) {
                    Home home = (Home) homeRef.get();
                    try {
                        home.unbindService(home.scanConnection);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }
        try {
            unregisterReceiver(cancelReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        lifeRules = null;
        fileRules = null;
    }

    /**
     * Always marks the scan as cancelled, but cancels the task, its child tasks and the AI engine
     * only while a task exists and no finish was requested. It returns whether it did so.
     */
    public final boolean cancelScan() {
        cancelled.set(true);
        boolean out = !finishRequested.get() && scanTask != null;
        if (out) {
            preItemProgress = new Progress.PreItemScan(getString(NPFog.d(2102216107)));
            scanTask.cancel();

            for (Object childObj : runningChildren) {
                ((UiRelatedCancelableProgressTask) childObj).cancel();
            }

            // Sets the static AI.stop flag to true.
            AI.stop = true;
            refreshNotification();
        }
        return out;
    }

    /**
     * Scan kinds with stable integer ids; scan (-1) also serves as the fallback for unknown ids.
     */
    public enum Type {
        scan(-1),
        smart(0),
        complete(1),
        deep(2),
        custom(3),
        customDeep(4);

        private int id;

        Type(int id) {
            this.id = id;
        }

        /**
         * Ids 0 to 4 map to their types, and any other id, including -1, returns scan.
         */
        public static Type getType(int id) {
            switch (id) {
                case 0:
                    return smart;
                case 1:
                    return complete;
                case 2:
                    return deep;
                case 3:
                    return custom;
                case 4:
                    return customDeep;
                default:
                    return scan;
            }
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Lets a bound client get this exact service instance to read its state or call its methods.
     */
    public class ScanServiceBinder extends Binder {
        public ScanService getService() {
            return ScanService.this;
        }
    }

    /**
     * Static list of three 64-character hexadecimal strings, shared by all instances.
     */
    public static final List trustedHashes = new ArrayList<String>() {{
        add("2546dcffc5ad854d4ddc64fbf056871cd5a00f2471cb7a5bfd4ac23b6e9eedad");
        add("e1105070ba828007508566e28a2b8d4c65d192e9eaf3b7868382b7cae747b397");
        add("275a021bbfb6489e54d471899f7db9d1663fc695ec2fe2a2c4538aabf651fd0f");
    }};
}
