/*
 * Stores lists, objects and simple values in the app's package-named shared preferences, plus a
 * secure store that is opened lazily. Lists are flattened into one string by joining entries with
 * a fixed separator and read back by scanning for it. Object lists encode each entry as Gson JSON
 * first. The long and object readers skip entries that fail to parse, while the plain string
 * reader keeps every piece. The secure store is created once, under a double-checked lock, and
 * then reused.
 */
package com.renneza.module.myps;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class TinyDB {
    // Separator between the entries of a stored list
    private static final String SEPARATOR = "\u201a\u2017\u201a";

    public static final HashSet registeredKeys = new HashSet();

    public final Context appContext;
    public final SharedPreferences prefs;
    public final String prefsName;

    /**
     * Volatile so the double-checked lock in getSecurePrefs never hands another thread a
     * half-published reference.
     */
    public volatile SharedPreferences securePrefs;

    public TinyDB(Context appContext) {
        String prefsName = appContext.getPackageName() + "_preferences";
        // Keeps the application context so the instance does not hold on to an activity.
        this.appContext = appContext.getApplicationContext();

        this.prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.prefsName = prefsName;
    }

    /**
     * Returns null for a null collection, and callers use that to write nothing. List elements are
     * cast to String. For example, ["a","b"] becomes "a" + separator + "b", and an empty list
     * becomes "".
     */
    public static String serializeList(Collection elements) {
        if (elements == null) return null;
        final StringBuilder result = new StringBuilder(elements.size() * 32);
        if (elements instanceof List) {
            final List list = (List) elements;
            for (int listIndex = 0; listIndex < list.size(); listIndex++) {
                result.append((String) list.get(listIndex));
                if (listIndex < list.size() - 1)
                    result.append(SEPARATOR);
            }
        } else {
            boolean first = true;
            for (String s : (Iterable<String>) elements) {
                if (!first) result.append(SEPARATOR);
                result.append(s);
                first = false;
            }
        }
        return result.toString();
    }

    public static ArrayList parseList(final String value) {
        // Null and empty input both give an empty list, so a stored list whose only entry is empty
        // reads back as empty.
        if (value == null || value.isEmpty()) return new ArrayList<>();
        final ArrayList parts = new ArrayList();
        final int separatorLength = SEPARATOR.length();
        int i = 0;
        int j;
        while (true) {
            // Each piece before a separator becomes an entry, and the scan resumes just past the
            // separator.
            j = value.indexOf(SEPARATOR, i);
            if (j == -1) {
                break;
            } else {
                parts.add(value.substring(i, j));
                i = j + separatorLength;
            }
        }
        // The text after the last separator, or the whole value if there is none, is always the
        // final entry, so "a" followed by a separator gives ["a", ""].
        parts.add(value.substring(i));
        return parts;
    }

    public final HashSet getStringSet(String strHashSetKey) {
        // Duplicate entries collapse into one.
        return new HashSet<>(getStringList(strHashSetKey));
    }

    public final ArrayList<Long> getLongList(final String strListKey) {
        final String value = prefs.getString(strListKey, "");
        if (value == null || value.isEmpty()) return new ArrayList<>();
        ArrayList<Long> parts = new ArrayList<>();
        final int separatorLength = SEPARATOR.length();
        int i = 0;
        int j;
        while (true) {
            j = value.indexOf(SEPARATOR, i);
            if (j == -1) {
                break;
            } else {
                try {
                    // Non-numeric pieces are dropped silently, so the result may be shorter than
                    // the stored list.
                    Long l = Long.parseLong(value.substring(i, j));
                    parts.add(l);
                } catch (NumberFormatException ignored) {
                }
                i = j + separatorLength;
            }
        }
        try {
            Long l = Long.parseLong(value.substring(i));
            parts.add(l);
        } catch (NumberFormatException ignored) {
        }
        return parts;
    }

    public final ArrayList getObjectList(Class className, String strListKey) {
        String value = prefs.getString(strListKey, "");
        if (value == null || value.isEmpty()) return new ArrayList<>();
        Gson gson = new Gson();
        ArrayList objects = new ArrayList<>();
        final int separatorLength = SEPARATOR.length();
        int i = 0;
        int j;
        while (true) {
            j = value.indexOf(SEPARATOR, i);
            if (j == -1) {
                break;
            }
            String split = value.substring(i, j);
            try {
                // Entries that fail to parse are skipped, keeping the others in order.
                objects.add(gson.fromJson(split, className));
            } catch (Throwable ignored) {
            }
            i = j + separatorLength;
        }
        String split = value.substring(i);
        try {
            objects.add(gson.fromJson(split, className));
        } catch (Throwable ignored) {
        }
        return objects;
    }

    public final ArrayList getStringList(String strListKey) {
        // A missing key reads as null, which parseList turns into an empty list.
        return parseList(prefs.getString(strListKey, null));
    }

    public final Object getObject(Class objectClass, String key) {
        String value = prefs.getString(key, null);
        // Throws when the key is missing or the stored JSON parses to null.
        Objects.requireNonNull(value);
        Object object = new Gson().fromJson(value, objectClass);
        Objects.requireNonNull(object);
        return object;
    }

    public final ArrayList getSecureStringList(String strListKey) {
        return parseList(getSecurePrefs().getString(strListKey, null));
    }

    public final SharedPreferences getSecurePrefs() {
        // The first read takes no lock. The second read inside the lock makes sure only one thread
        // creates the store.
        SharedPreferences result = securePrefs;
        if (result == null) {
            synchronized (this) {
                result = securePrefs;
                if (result == null) {
                    result = SecurePreferences.getEncryptedPrefs(appContext, getSecurePrefsName(), this.prefsName);
                    securePrefs = result;
                }
            }
        }
        return result;
    }

    public final String getSecurePrefsName() {
        // With encryption on, the name gets an "_encr" suffix; otherwise it is the same file as
        // the plain store.
        return this.prefsName + (SecurePreferences.encryptionEnabled ? "_encr" : "");
    }

    public final String getSecureString(String key, String defaultValue) {
        return getSecurePrefs().getString(key, defaultValue);
    }

    public final void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Takes the value before the key, the reverse of putBoolean2.
     */
    public final void putInt2(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    public final void putList(String key, ArrayList stringList) {
        // A null list leaves the stored value unchanged. Elements are written in their string
        // form, so they need not be Strings.
        if (stringList == null) return;
        final StringBuilder result = new StringBuilder(stringList.size() * 10);
        for (int listIndex = 0; listIndex < stringList.size(); listIndex++) {
            result.append(stringList.get(listIndex));
            if (listIndex < stringList.size() - 1) result.append(SEPARATOR);
        }
        String serializedList = result.toString();
        prefs.edit().putString(key, serializedList).apply();
    }

    public final void putObjectList(String strListKey, Collection objects) {
        // The key is checked before the null-collection return, so a null key throws even when
        // there is nothing to write.
        Objects.requireNonNull(strListKey);
        String value;
        if (objects == null) return;
        Gson gson = new Gson();
        StringBuilder result = new StringBuilder((objects.size() * 256));

        // The indexed path and the iterator path produce the same format.
        if (objects instanceof List) {
            List list = (List) objects;
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                result.append(gson.toJson(object));

                if (i < list.size() - 1)
                    result.append(SEPARATOR);
            }
        } else {
            boolean first = true;
            for (Object o : objects) {
                if (!first) result.append(SEPARATOR);
                result.append(gson.toJson(o));
                first = false;
            }
        }

        value = result.toString();
        prefs.edit().putString(strListKey, value).apply();
    }

    public final void putStringCollection(String key, Collection collection) {
        String sLine = serializeList(collection);
        // A null collection leaves the stored value unchanged.
        if (sLine == null) return;
        prefs.edit().putString(key, sLine).apply();
    }

    public final void putObject(Object object, String key) {
        Gson gson = new Gson();
        // Written to the plain store as JSON, which getObject reads back.
        putString2(key, gson.toJson(object));
    }

    public final void putSecureList(String strListKey, ArrayList stringList) {
        String serializedList = serializeList(stringList);
        if (serializedList == null) return;
        getSecurePrefs().edit().putString(strListKey, serializedList).apply();
    }

    public final void putSecureString(String strKey, String strValue) {
        // A null value throws before the store is opened.
        Objects.requireNonNull(strValue);
        getSecurePrefs().edit().putString(strKey, strValue).apply();
    }

    public final void putString2(String key, String value) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        prefs.edit().putString(key, value).apply();
    }

    public final void removeSecure(String strKey) {
        getSecurePrefs().edit().remove(strKey).apply();
    }
}
