package com.renneza.module.myps;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The store for sensitive prefs (session, activation, passcode). No encryption provider is in this
 * build, so encryption is off and the secure store is the plain prefs file; the migration of keys
 * from a plain file into a separate secure file still works when it is turned on.
 */
public final class SecurePreferences {
    public static boolean encryptionEnabled = false;

    // Names of the stores whose keys have been moved into their secure file
    private static final Set<String> migrated = new HashSet<>();
    private static final String MIGRATED_KEY = "secure_prefs_migrated";

    private SecurePreferences() {
    }

    public static SharedPreferences getEncryptedPrefs(Context context, String secureName, String plainName) {
        return context.getSharedPreferences(encryptionEnabled ? secureName : plainName, Context.MODE_PRIVATE);
    }

    /**
     * Reads which stores were already migrated into this secure file.
     */
    public static void initPrefs(Context context, String secureName, String plainName) {
        Set<String> done = getEncryptedPrefs(context, secureName, plainName).getStringSet(MIGRATED_KEY, null);
        if (done == null) return;
        synchronized (migrated) {
            migrated.addAll(done);
        }
    }

    public static boolean isMigrated(String name) {
        synchronized (migrated) {
            return migrated.contains(name);
        }
    }

    /**
     * Copies the given keys from the plain file into the secure one, removes them from the plain
     * file and marks the store as migrated. Nothing moves when both are the same file.
     */
    public static void migratePrefs(SharedPreferences plainPrefs, SharedPreferences securePrefs, String[] keys, String name) {
        if (isMigrated(name)) return;
        if (plainPrefs != securePrefs) {
            Map<String, ?> all = plainPrefs.getAll();
            SharedPreferences.Editor secure = securePrefs.edit();
            SharedPreferences.Editor plain = plainPrefs.edit();
            for (String key : keys) {
                Object value = all.get(key);
                if (value == null) continue;
                if (value instanceof String) secure.putString(key, (String) value);
                else if (value instanceof Boolean) secure.putBoolean(key, (Boolean) value);
                else if (value instanceof Integer) secure.putInt(key, (Integer) value);
                else if (value instanceof Long) secure.putLong(key, (Long) value);
                else if (value instanceof Float) secure.putFloat(key, (Float) value);
                else if (value instanceof Set) secure.putStringSet(key, (Set<String>) value);
                plain.remove(key);
            }
            secure.commit();
            plain.commit();
        }
        Set<String> done;
        synchronized (migrated) {
            migrated.add(name);
            done = new HashSet<>(migrated);
        }
        securePrefs.edit().putStringSet(MIGRATED_KEY, done).apply();
    }
}
