// Stand-in for Firebase Crashlytics (not served here): keeps the custom keys a crash report would carry.
package com.google.firebase.crashlytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
