/*
 * Polls the device's storages every 15 seconds until cancelled and keeps RealTime's observers in
 * step with them. The first pass watches every storage found. Later passes act only when the list
 * changed: they watch newly seen storages and stop the observers of vanished ones, matching them
 * by path. For premium users, added and removed external storages are also written to the event
 * log, and newly seen external storages raise a notification.
 */
package com.renneza.antivirus.modules.realtime;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.utility.Storage;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import needle.UiRelatedTask;

import np.NPFog;

class StorageWatchTask extends UiRelatedTask<Void> {
    /**
     * Source of the service, the storage list and the observer map this task updates.
     */
    public final RealTime realTime;

    public StorageWatchTask(RealTime realTime) {
        this.realTime = realTime;
    }

    @Override
    public final Void doWork() {
        // Protection is blocked, so the task ends without polling.
        if (realTime.disabled) return null;
        // Logging and the new-device notification happen only for premium users, decided once per
        // run.
        final boolean showNotifications = CheckActivity.isPremium(realTime.service);
        // The loop ends when UserPresenceReceiver or RealTime cancels the task.
        while (!isCanceled()) {
            if (realTime.storages == null) {
                // First pass: the list is stored, and every storage, internal or not, gets an
                // observer.
                realTime.storages = Storage.listStorages(realTime.service);
                for (Storage storage : realTime.storages) {
                    realTime.watchStorage(storage);
                }
            } else {
                final Storage[] newStorages = Storage.listStorages(realTime.service);
                // Arrays.equals compares element by element in order using Storage.equals, so a
                // reordered list also counts as a change.
                if (!Arrays.equals(realTime.storages, newStorages)) {
                    // Starts from all watched paths, and each path still present is taken out, so
                    // what remains has disappeared. Example: with A and B watched, a new list of B
                    // and C leaves A as removed and C as added.
                    final List<String> removedStorages = new ArrayList<>(realTime.observers.keySet());
                    final List<Storage> addedStorages = new ArrayList<>();

                    for (Storage newStorage : newStorages) {
                        if (removedStorages.contains(newStorage.path)) {
                            removedStorages.remove(newStorage.path); // storage already watched
                        } else {
                            // Internal storages are watched silently; only external ones are
                            // logged and counted for the notification.
                            if (!newStorage.internal) {
                                if (showNotifications)
                                    Logfile.addEvent(realTime.service, String.format(realTime.service.getString(NPFog.d(2102215831)), newStorage.path));
                                addedStorages.add(newStorage);
                            }
                            realTime.watchStorage(newStorage);
                        }
                    }
                    for (String removedStorage : removedStorages) {
                        // stop watching
                        if (showNotifications)
                            Logfile.addEvent(realTime.service, String.format(realTime.service.getString(NPFog.d(2102215830)), removedStorage));
                        synchronized (realTime.observers) {
                            // stopAll on the removed storage's observer cancels its pending walks,
                            // observers and debounce callbacks.
                            final RecursiveFileObserver fileObserver = (RecursiveFileObserver) realTime.observers.remove(removedStorage);
                            if (fileObserver != null) fileObserver.stopAll();
                        }
                    }
                    if (!addedStorages.isEmpty() && showNotifications) {
                        final NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(
                                3, realTime.service,
                                "real_time_new_device", "New Devices");
                        // With one new storage, the title and text name its path; with several,
                        // the title carries their count and the text is generic.
                        builder.setContentTitle(addedStorages.size() > 1 ? String.format(realTime.service.getString(NPFog.d(2102215938)), String.valueOf(addedStorages.size())) : String.format(realTime.service.getString(NPFog.d(2102215942)), addedStorages.get(0).path));
                        builder.setContentText(addedStorages.size() > 1 ? realTime.service.getString(R.string.storage_new_devices_text) : String.format(realTime.service.getString(R.string.storage_new_device_text), addedStorages.get(0).path));

                        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(addedStorages.size() > 1 ? realTime.service.getString(R.string.storage_new_devices_text) : String.format(realTime.service.getString(R.string.storage_new_device_text), addedStorages.get(0).path));
                        builder.setStyle(bigTextStyle);
                        builder.setContentIntent(NotificationHelper.createPendingIntent(realTime.service, Home.class));
                        // The notification is built regardless but posted only when notification
                        // permission is granted.
                        if (ContextCompat.checkSelfPermission(realTime.service, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(realTime.service);
                            // The current time cut to int serves as the id, so each announcement
                            // gets its own notification instead of replacing the last one.
                            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
                        }
                    }
                    // Updated only after a detected change; an unchanged list leaves it as it is.
                    realTime.storages = newStorages;
                }
            }
            try {
                // Skips the wait once cancelled, so the loop exits at its next check.
                Thread.sleep(isCanceled() ? 0 : 15000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared.
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Void baseResult) {
    }
}
