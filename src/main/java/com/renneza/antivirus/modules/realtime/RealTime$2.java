/*
 * Polls the device's storage list every 15 seconds until canceled and keeps a file observer
 * registered for each storage. The first pass registers every storage and records the list in
 * owner.storages. Later passes compare a fresh list with it and, on any difference, register new
 * paths and stop observers whose paths vanished, using the path-keyed owner.storageObservers map.
 * New non-internal storages are logged and announced only when CheckActivity.isProfessional
 * returns true.
 */
package com.renneza.antivirus.modules.realtime;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.utility.Storage;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import needle.UiRelatedTask;

class RealTime$2 extends UiRelatedTask<Void> {

    public final RealTime owner;

    public RealTime$2(RealTime owner) {
        this.owner = owner;
    }

    @Override
    public final Void doWork() {
        while (!isCanceled()) {
            // owner.storages is null until the first pass, which registers every storage without
            // logging or a notification.
            if (owner.storages == null) {
                owner.storages = Storage.getStorages(owner.context);
                for (Storage storage : owner.storages)
                    RealTime.registerStorage(owner, storage);
            } else {
                Storage[] storages = Storage.getStorages(owner.context);

                // Arrays.equals compares element by element in order, so a merely reordered list
                // also enters this branch; if every path is already a key of storageObservers,
                // nothing is registered or stopped and only owner.storages is replaced.
                if (!Arrays.equals(owner.storages, storages)) {
                    boolean benchmarking = CheckActivity.isProfessional(owner.context);
                    ArrayList<Storage> devices = new ArrayList<>();

                    // Each path still present is struck off this copy, so the paths left
                    // afterwards belong to storages that disappeared; with keys {A, B} and a new
                    // list [A, C], C is registered and B is stopped.
                    ArrayList<String> oldStorages = new ArrayList<>(owner.storageObservers.keySet());
                    for (Storage storage : storages) {
                        // Register
                        if (oldStorages.contains(storage.path))
                            oldStorages.remove(storage.path);
                        else {
                            // Only non-internal storages count as new devices for the log and
                            // notification; internal ones are registered silently.
                            if (!storage.internal) {
                                if (benchmarking)
                                    Logfile.addEvent(owner.context, String.format(owner.context.getString(2131886395), storage.path));
                                devices.add(storage);
                            }
                            RealTime.registerStorage(owner, storage);
                        }
                    }

                    for (String storage : oldStorages) {
                        // Unregister
                        if (benchmarking)
                            Logfile.addEvent(owner.context, String.format(owner.context.getString(2131886396), storage));

                        RealTime realTime = owner;
                        // Removal and stopping happen under the map's lock, so they do not
                        // interleave with other code synchronized on the same map.
                        synchronized (realTime.storageObservers) {
                            RecursiveFileObserver storageObserver = realTime.storageObservers.remove(storage);
                            if (storageObserver != null)
                                storageObserver.stopAll();
                        }
                    }

                    if (!devices.isEmpty()) {
                        if (benchmarking) {
                            NotificationCompat.Builder notification = NotificationHelper.buildChannelNotification(
                                    NotificationManagerCompat.IMPORTANCE_DEFAULT, owner.context,
                                    "real_time_new_device", "New Devices");
                            notification.e(devices.size() > 1 ?
                                    String.format(owner.context.getString(2131886259),
                                            String.valueOf(devices.size())) :
                                    String.format(owner.context.getString(2131886255), devices.get(0).path));
                            notification.d(devices.size() > 1 ?
                                    owner.context.getString(2131886692) :
                                    String.format(owner.context.getString(2131886693), devices.get(0).path));
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            bigTextStyle.b = NotificationCompat.Builder.c(devices.size() > 1 ?
                                    owner.context.getString(2131886692) :
                                    String.format(owner.context.getString(2131886693), devices.get(0).path));
                            notification.setStyle(bigTextStyle);
                            notification.g = NotificationHelper.createPendingIntent(owner.context, Home.class);

                            // Without the notification permission the notice is skipped, but the
                            // devices stay registered.
                            if (ContextCompat.checkSelfPermission(owner.context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(owner.context);
                                // The current time truncated to an int is the id, so each
                                // announcement normally shows as its own notification instead of
                                // replacing the last.
                                notificationManager.notify((int) System.currentTimeMillis(), notification.b());
                            }
                        }
                    }

                    // Stored only after a change, so the next pass compares against this list.
                    owner.storages = storages;
                }
            }
            try {
                // Sleeps 15 seconds between passes, or not at all once canceled; an interrupt is
                // ignored and the loop rechecks the cancel flag.
                Thread.sleep(isCanceled() ? 0 : TimeUnit.SECONDS.toMillis(15));
            } catch (InterruptedException ignored) {
            }
        }
        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Void unused) {
    }
}
