/*
 * A long-running service that, when created, registers with the default EventBus, fills the public
 * preferences and notificationManager fields, and subscribes the device to Firebase Cloud
 * Messaging topics built from the package name and version code. onDestroy unregisters from
 * EventBus, so registration lasts exactly as long as the service instance.
 */
package com.renneza.antivirus.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renneza.antivirus.TinyDB;
import com.renneza.module.BaseFirebaseMessaging;

import org.greenrobot.eventbus.EventBus;

public class BackgroundServiceGeneral extends Service {
    public TinyDB preferences;
    public NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // service may then receive a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);

        preferences = new TinyDB(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Forces initialization of MessagingService
        int id = MessagingService.DEFAULT_ID;

        // Any throwable from Firebase is swallowed, so topic subscription never stops the service
        // from being created.
        try {
            FirebaseMessaging fcm = FirebaseMessaging.getInstance();
            fcm.subscribeToTopic("android_all");
            fcm.subscribeToTopic(getPackageName());
            // Topics narrow from all Android installs to this package and its version, then the
            // same pair with a _GOOGLE suffix. For package p and version code 42 they are
            // android_all, p, p_42, p_GOOGLE and p_GOOGLE_42.
            fcm.subscribeToTopic(getPackageName() + "_" + BaseFirebaseMessaging.getVersionCode(this));
            fcm.subscribeToTopic(getPackageName() + "_GOOGLE");
            fcm.subscribeToTopic(getPackageName() + "_GOOGLE_" + BaseFirebaseMessaging.getVersionCode(this));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
