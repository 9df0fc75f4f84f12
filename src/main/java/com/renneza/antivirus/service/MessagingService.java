/*
 * Firebase message handler that hands each incoming message to BaseFirebaseMessaging.
 */
package com.renneza.antivirus.service;

import com.google.firebase.messaging.RemoteMessage;
import com.renneza.module.BaseFirebaseMessaging;

public class MessagingService extends BaseFirebaseMessaging {
    /**
     * Assigned in a static block instead of as a constant initializer, so it is not a compile-time
     * constant and any read of it forces this class to be initialized.
     */
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        remoteMessage.getData();
    }
}
