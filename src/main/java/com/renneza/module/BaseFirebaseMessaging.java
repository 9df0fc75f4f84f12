/*
 * Receives Firebase Cloud Messaging pushes and turns data messages of type "message" into local
 * notifications, and also offers static helpers for the app's version code and the "free_user"
 * topic. onMessageReceived reads the payload map and drops messages whose version_code names
 * another build. It then creates the "<package>_other" channel and builds a notification whose tap
 * opens either the app's launch activity or a VIEW intent for the payload's "intent" URI.
 */
package com.renneza.module;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renneza.module.myps.R;

public class BaseFirebaseMessaging extends FirebaseMessagingService {

    /**
     * Returns the installed package's versionCode, or 0 when the package manager cannot find its
     * own package name; onMessageReceived compares the payload's version_code with this value as a
     * string.
     */
    public static int getVersionCode(Service service) {
        try {
            return service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True subscribes this install to the "free_user" topic and false unsubscribes it; any
     * failure, including one from getInstance, is swallowed, so callers get no signal of success.
     */
    public static void updateTopicSubscription(boolean device) {
        try {
            FirebaseMessaging instance;
            synchronized (FirebaseMessaging.class) {
                instance = FirebaseMessaging.getInstance();
            }
            if (device) {
                instance.subscribeToTopic("free_user");
            } else {
                instance.unsubscribeFromTopic("free_user");
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        ArrayMap<String, String> data = (ArrayMap<String, String>) message.getData();

        if (data.containsKey("type")) {
            String type = "";
            try {
                type = data.get("type");
            } catch (Throwable ignore) {
            }

            // Only data messages whose "type" is exactly "message" produce a notification;
            // payloads of other types, or without "type", are ignored.
            if (type.equals("message")) {
                String versionCode = "";
                try {
                    versionCode = data.get("version_code");
                } catch (Throwable ignore) {
                }
                // A missing key means the message is meant for every version
                if (versionCode == null) {
                    versionCode = "";
                }
                // Example: version_code "42" on a build whose versionCode is 41 returns here with
                // no notification, while an empty or absent version_code goes on.
                if (!versionCode.isEmpty() && !versionCode.equals(String.valueOf(getVersionCode(this)))) {
                    return;
                }

                String titleString = "";
                String descriptionString = "";
                try {
                    titleString = data.get("title");
                } catch (Throwable ignore) {
                }
                try {
                    descriptionString = data.get("content");
                } catch (Throwable ignore) {
                }

                String intentString = "";
                try {
                    intentString = data.get("intent");
                } catch (Throwable ignore) {
                }
                if (intentString == null) {
                    intentString = "";
                }

                BaseNotification.Priority priority = BaseNotification.Priority.DEFAULT;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName() + "_other");
                builder.setPriority(BaseNotification.Priority.getBelow24(priority));

                // Recreating a channel whose id already exists does not add a second channel, so
                // running this for every message is permitted.
                NotificationChannel notificationChannel = new NotificationChannel(getPackageName() + "_other", "Other", priority.get());
                NotificationManagerCompat.from(this).createNotificationChannel(notificationChannel);

                builder.setChannelId(getPackageName() + "_other");
                builder.setSmallIcon(R.mipmap.ic_launcher);

                builder.setContentTitle(titleString);
                builder.setContentText(descriptionString);

                builder.setOnlyAlertOnce(true);
                builder.setAutoCancel(true);

                try {
                    // The default tap action opens the app's launch activity; if building it
                    // throws, the notification is still posted, only without this action.
                    builder.setContentIntent(PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // A non-empty "intent" value replaces the launch action with ACTION_VIEW of that
                // URI; NEW_TASK is needed because a service, not an activity, starts it.
                if (!intentString.isEmpty()) {
                    Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(intentString));
                    openLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, 0, openLink, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                }

                // The id is the current time cut to an int, so successive messages usually get
                // distinct ids and show as separate notifications instead of replacing each other.
                NotificationManagerCompat.from(this).notify((int) System.currentTimeMillis(), builder.build());
            }
        }
    }
}
