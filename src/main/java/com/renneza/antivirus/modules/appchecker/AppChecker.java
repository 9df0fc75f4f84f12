/*
 * Polls the foreground app about once a second and reports it on the main thread to two optional
 * listeners. start() creates a single-thread scheduler once and queues a task that reschedules
 * itself after each run. Each run calls getCurrentPackage. When the keyguard is in restricted
 * input mode, that returns a fixed package name. Otherwise it returns the last package with a
 * move-to-foreground usage event in the past hour, or the string "null". The overlay listener
 * hears only changes, which are tracked in lastPackage. The camera listener hears every result.
 */
package com.renneza.antivirus.modules.appchecker;

import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.os.Handler;
import android.os.Looper;

import com.renneza.antivirus.modules.appchecker.detectors.LollipopDetector;
import com.renneza.antivirus.service.BackgroundService;
import com.renneza.antivirus.utility.Utility;

import java.util.HashSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.BackgroundServiceListener;

public class AppChecker {
    public final BackgroundService service;
    public ScheduledThreadPoolExecutor executor;
    public Runnable scheduledTask;
    public final LollipopDetector lollipopDetector;
    public final Handler mainHandler;

    public Listener overlayListener;

    /**
     * Starts empty, so the first non-"null" package always counts as a change.
     */
    public String lastPackage = "";

    public Listener cameraListener;

    public interface Listener {
        void onAppChanged(String packageName);
    }

    public AppChecker(BackgroundService service) {
        this.service = service;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.lollipopDetector = new LollipopDetector(this.service);
    }

    /**
     * Posts to the main looper so listeners run on the UI thread and not on the scheduler thread.
     */
    public final void notifyListener(Listener listener, final String packageName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAppChanged(packageName);
            }
        });
    }

    public final String getCurrentPackage() {
        String result = "null";

        // While the device is locked, a fixed package name is reported and usage events are not
        // queried.
        if (((KeyguardManager) service.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
            return "com.device.faceunlock";
        }

        String foregroundApp = null;
        try {
            long time = System.currentTimeMillis();
            // The window runs from one hour minus 50 ms before now to 50 ms after. At time t that
            // is [t - 3599950, t + 50].
            UsageEvents usageEvents = lollipopDetector.usageStats.queryEvents(time - 1000 * 60 * 60 + 50, time + 50);
            // One Event object is reused for every getNextEvent call. Only its package name is
            // kept between iterations.
            UsageEvents.Event event = new UsageEvents.Event();
            String lastForeground = null;
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                // 1 = moved to foreground
                if (event.getEventType() == 1) lastForeground = event.getPackageName();
            }
            foregroundApp = lastForeground;
        } catch (Exception e) {
            // Usage stats unavailable: report "null"
        }

        if (foregroundApp != null && !foregroundApp.isEmpty())
            result = foregroundApp;

        return result;
    }

    public final void start() {
        // A second start call does nothing once the executor exists.
        if (executor == null) {
            scheduledTask = new Runnable() {
                @Override
                public void run() {
                    final String foregroundString = getCurrentPackage();

                    // overlayListener fires only on a new, non-"null" package. cameraListener gets every
                    // tick, including "null".
                    if (overlayListener != null && !foregroundString.equals("null") && !foregroundString.equals(lastPackage)) {
                        lastPackage = foregroundString;
                        notifyListener(overlayListener, foregroundString);
                    }

                    if (cameraListener != null) {
                        notifyListener(cameraListener, foregroundString);
                    }

                    // Rescheduling at the end of each run leaves a 1 s gap after each run
                    // finishes. An exception thrown earlier in the run skips this line and ends
                    // the polling.
                    executor.schedule(this, 1000L, TimeUnit.MILLISECONDS);
                }
            };

            executor = new ScheduledThreadPoolExecutor(1);
            executor.schedule(scheduledTask, 1000L, TimeUnit.MILLISECONDS);
        }
    }
}
