/*
 * Wraps NotificationCompat for the app. buildChannelNotification returns a builder tied to a
 * channel named from the package name plus an id, and creates that channel the first time it is
 * used. showNotification uses it for the "other" channel at high importance, adds a tap intent to
 * the Home activity, and posts under a time-derived id when POST_NOTIFICATIONS is granted.
 * cancelNotification removes a notification by that id.
 */
package com.renneza.antivirus.utility.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;

import np.NPFog;

public class NotificationHelper {

    public static void cancelNotification(Context context, int number) {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // It cancels with a null tag, which matches showNotification posting with notify(id,
            // ...) and no tag. Any exception is swallowed, so cancelling never throws to the
            // caller.
            notificationManagerCompat.cancel(null, number);
        } catch (Exception ignored) {
        }
    }

    /**
     * prio is used both for setPriority and as the importance of a newly created channel.
     */
    public static NotificationCompat.Builder buildChannelNotification(int prio, Context context, String id, String title) {
        // The channel id is the package name, an underscore, then id. For example, id "other"
        // gives "<package>_other", and the same string is used for the lookup, the creation and
        // setChannelId.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName() + "_" + id);
        // Notification basic informations
        builder.setSmallIcon(R.mipmap.ic_notification);
        // This default title comes from a string resource, and showNotification replaces it when
        // its text is non-empty.
        builder.setContentTitle(context.getString(NPFog.d(2102216179)));

        builder.setWhen(System.currentTimeMillis());
        // With only-alert-once, reposting under the same id updates silently. Auto-cancel removes
        // the notification when it is tapped.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setPriority(prio);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Create the notification channel if it doesn't exist yet
        if (notificationManagerCompat.getNotificationChannel(context.getPackageName() + "_" + id) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName() + "_" + id, title, prio);
            // Only the "widget" channel has its launcher badge turned off.
            if (id.equals("widget")) notificationChannel.setShowBadge(false);
            notificationManagerCompat.createNotificationChannel(notificationChannel);
        }
        builder.setChannelId(context.getPackageName() + "_" + id);
        return builder;
    }

    public static PendingIntent createPendingIntent(Context context, Class c) {
        // Request code 0 plus an explicit intent for the class means repeated calls for the same
        // class resolve to one PendingIntent, which FLAG_UPDATE_CURRENT updates instead of
        // duplicating.
        return PendingIntent.getActivity(context, 0, new Intent(context, c), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static int showNotification(Context context, String text) {
        NotificationCompat.Builder builder = buildChannelNotification(NotificationManager.IMPORTANCE_HIGH, context, "other", "Other");
        builder.setContentIntent(createPendingIntent(context, Home.class));
        // An empty text keeps the resource title set in buildChannelNotification.
        if (!text.isEmpty()) builder.setContentTitle(text);
        // The current milliseconds are cut to an int, which can be negative, and used as the id.
        // The id is returned even if nothing gets posted.
        int id = (int) System.currentTimeMillis();
        // Without the runtime notification permission the notify call is skipped, but the caller
        // still gets an id.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return id;
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
        return id;
    }
}
