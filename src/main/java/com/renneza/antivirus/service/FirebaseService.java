/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is passed to the
 * BaseFirebaseMessaging handling first, and a deleted-messages notice is ignored.
 */
package com.renneza.antivirus.service;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.renneza.module.BaseFirebaseMessaging;

public class FirebaseService extends BaseFirebaseMessaging {

    public static final int DEFAULT_ID = 0;

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        remoteMessage.getNotification();
    }

    @Override
    public final void onDeletedMessages() {
    }
}
