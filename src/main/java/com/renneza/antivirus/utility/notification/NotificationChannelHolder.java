/*
 * Holds a notification channel's id, display name and importance as fixed fields; two holders
 * count as equal whenever their ids match, so they can be deduplicated or used as keys in
 * hash-based collections.
 */
package com.renneza.antivirus.utility.notification;

import android.app.NotificationManager;

import java.util.Objects;

public class NotificationChannelHolder {
    public final String channelId;
    public final String channelName;
    public final int importance;

    public NotificationChannelHolder(int importance, String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.importance = importance;
    }

    public NotificationChannelHolder(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
        // When no importance is given, the platform's default level is used.
        this.importance = NotificationManager.IMPORTANCE_DEFAULT;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationChannelHolder holder = (NotificationChannelHolder) o;
        // Name and importance are ignored, so holders that share an id but differ in either are
        // still equal; hashCode hashes the same single field.
        return Objects.equals(channelId, holder.channelId);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(channelId);
    }
}
