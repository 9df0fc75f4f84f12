/*
 * Wires up real-time protection for a background service. The constructor registers
 * PackageReceiver for package installs and removals. It also starts a StorageWatchTask on a serial
 * executor, which discovers storages and calls watchStorage for each. Finally it registers
 * UserPresenceReceiver so that task runs only while the user is present. Each watched storage gets
 * a RecursiveFileObserver whose file events reach onFileEvent, which filters them by event type,
 * settings, whitelist and modification time before handing the file to the scanner.
 */
package com.renneza.antivirus.modules.realtime;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.FileObserver;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.scanner.scanner.Scanner;
import com.renneza.antivirus.modules.scanner.utility.Storage;
import com.renneza.antivirus.service.BackgroundService;

import java.io.File;
import java.util.HashMap;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

import unnamed.BackgroundServiceListener;
import unnamed.WorkCallbacks;

public class RealTime implements RecursiveFileObserver.EventListener {

    public final BackgroundService service;
    /**
     * disabled is fixed at construction; enabled is a snapshot of the real-time setting, so
     * onFileEvent also re-reads the setting on each event.
     */
    public boolean disabled = false, enabled = false;

    /**
     * Runs its tasks one at a time, so two StorageWatchTask runs never overlap on it.
     */
    public final BackgroundThreadExecutor executor;
    public BroadcastReceiver userReceiver, packageReceiver;
    /**
     * Last storage list seen by StorageWatchTask; null until its first pass.
     */
    public Storage[] storages = null;
    /**
     * Shared with UserPresenceReceiver, which replaces it when cancelled and cancels it on screen
     * off.
     */
    public UiRelatedTask storageTask;
    /**
     * Absolute path to a Long time; onFileEvent skips a file whose lastModified is not after its
     * entry.
     */
    public final HashMap lastModifiedTimes = new HashMap<>();
    /**
     * Storage path to its RecursiveFileObserver, guarded by locking the map in watchStorage and
     * StorageWatchTask.
     */
    public final HashMap observers = new HashMap<>();
    /**
     * Receives threats found by package scans via RealTimeListenerAdapter.
     */
    public final BackgroundServiceListener scanListener;

    public RealTime(BackgroundService service, BackgroundServiceListener scanListener) {
        BackgroundThreadExecutor executor = Needle.onBackgroundThread();
        executor.withTaskType("storage-observer");
        executor.serially();
        this.executor = executor;

        this.service = service;
        this.scanListener = scanListener;
        // When true, StorageWatchTask returns at once, and install handling and onFileEvent do
        // nothing.
        disabled = Settings.isFakeAppDetected(service) || !Settings.isPolicyAccepted(service);
        enabled = Settings.isRealTimeEnabled(service);

        if (packageReceiver != null) {
            try {
                service.unregisterReceiver(packageReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            packageReceiver = null;
        }

        packageReceiver = new PackageReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        service.registerReceiver(packageReceiver, intentFilter);

        try {
            // Stop storage watcher if previously started
            final UiRelatedTask task = storageTask;
            if (task != null) task.cancel();
        } catch (Throwable ignored) {
        }

        if (userReceiver != null) {
            try {
                service.unregisterReceiver(userReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            userReceiver = null;
        }

        // A missing or cancelled task is replaced, because a cancelled StorageWatchTask leaves its
        // loop immediately.
        final UiRelatedTask task;
        if (storageTask == null || storageTask.isCanceled())
            task = storageTask = new StorageWatchTask(this);
        else
            task = storageTask;
        executor.execute(task);

        // ACTION_SCREEN_OFF is only delivered to receivers registered at run time, which is why
        // this receiver is registered here.
        userReceiver = new UserPresenceReceiver(this);
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(Intent.ACTION_USER_PRESENT);
        userFilter.addAction(Intent.ACTION_SCREEN_OFF);

        service.registerReceiver(userReceiver, userFilter);
    }

    /**
     * Adds an observer only for a storage path not yet watched. The RecursiveFileObserver
     * constructor walks and watches the whole tree synchronously, so this call holds the observers
     * lock until that walk finishes.
     */
    public final void watchStorage(final Storage storage) {
        synchronized (observers) {
            if (!observers.containsKey(storage.path)) {
                observers.put(storage.path, new RecursiveFileObserver(storage.path, this));
            }
        }
    }

    /**
     * Called by the per-directory observers with a masked event. The switch keeps only known
     * single event types; any other value, including one with several bits set, leaves eventName
     * empty and is dropped.
     */
    public final void onFileEvent(final int event, final File file) {
        final String eventName;
        switch (event) {
            case FileObserver.ACCESS:
                eventName = "ACCESS";
                break;
            case FileObserver.MODIFY:
                eventName = "MODIFY";
                break;
            case FileObserver.ATTRIB:
                eventName = "ATTRIB";
                break;
            case FileObserver.CLOSE_WRITE:
                eventName = "CLOSE_WRITE";
                break;
            case FileObserver.CLOSE_NOWRITE:
                eventName = "CLOSE_NOWRITE";
                break;
            case FileObserver.OPEN:
                eventName = "OPEN";
                break;
            case FileObserver.MOVED_FROM:
                eventName = "MOVED_FROM";
                break;
            case FileObserver.MOVED_TO:
                eventName = "MOVED_TO";
                break;
            case FileObserver.CREATE:
                eventName = "CREATE";
                break;
            case FileObserver.DELETE:
                eventName = "DELETE";
                break;
            case FileObserver.DELETE_SELF:
                eventName = "DELETE_SELF";
                break;
            case FileObserver.MOVE_SELF:
                eventName = "MOVE_SELF";
                break;
            default:
                eventName = "";
        }
        if (eventName.isEmpty()) return;
        final Device device = Device.instance;
        // Dropped when protection is off, when the file has vanished since the event, or when its
        // absolute path is whitelisted.
        if (disabled || !enabled || !Settings.isRealTimeEnabled(service) || !file.exists() || device.getWhitelist().containsKey(file.getAbsolutePath()))
            return;

        // A path never seen defaults to 0, so its first event passes unless lastModified also
        // reports 0.
        final Object lastModifiedLong = lastModifiedTimes.getOrDefault(file.getAbsolutePath(), 0L);
        if (lastModifiedLong != null) {
            try {
                // Example: with 1000 stored, a lastModified of 1000 returns here, while 1500 goes
                // on to the scan. A SecurityException while reading the time lets the scan go
                // ahead.
                if (file.lastModified() <= ((Long) lastModifiedLong)) return; // not modified since last time
            } catch (SecurityException ignored) {
            }
        }
        // The time of this scan, passed with the file to WorkCallbacks.
        Long lastModifiedTime = System.currentTimeMillis();

        Scanner.scanFile(service, file, CheckActivity.isPremium(service), CheckActivity.isExtendedScan(service),
                new WorkCallbacks(this, file, lastModifiedTime));
    }
}
