/*
 * Holds one-shot access grants in a process-wide concurrent map keyed by grant id; each grant
 * records the activity class it admits and its System.nanoTime expiry.
 */
package com.renneza.module.myps.modules.passcode;

import java.util.concurrent.ConcurrentHashMap;

public final class AuthGrantStore {
    public static final ConcurrentHashMap<String, Grant> grants = new ConcurrentHashMap<>();

    public static final class Grant {
        public final String activityName;
        public final long expiresAt;

        public Grant(String activityName, long expiresAt) {
            this.activityName = activityName;
            this.expiresAt = expiresAt;
        }
    }
}
