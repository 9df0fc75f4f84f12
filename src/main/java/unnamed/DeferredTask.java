package unnamed;

import android.content.SharedPreferences;

import com.renneza.module.myps.SecurePreferences;
import com.renneza.module.myps.TinyDB;

import java.util.HashSet;

/**
 * One Runnable type for deferred jobs. mode picks the job and how target, argument and extra are
 * cast; a wrong type for that mode throws ClassCastException. Mode 4 migrates plain prefs to the
 * secure store.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final int mode;

    public DeferredTask(Object target, Object argument, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        switch (mode) {
            case 4:
                TinyDB tinyDB = (com.renneza.antivirus.TinyDB) this.target;
                String key = (String) this.argument;
                String[] prefKeys = (String[]) this.extra;
                // An early return on a set flag still runs the finally block.
                try {
                    if (SecurePreferences.isMigrated(key)) {
                        return;
                    }
                    SecurePreferences.initPrefs(tinyDB.appContext, tinyDB.getSecurePrefsName(), tinyDB.prefsName);
                    SharedPreferences securePrefs = tinyDB.getSecurePrefs();
                    SecurePreferences.migratePrefs(tinyDB.prefs, securePrefs, prefKeys, key);
                    return;
                } finally {
                    // The key is released whether the migration ran, was skipped or failed.
                    HashSet hashSet = TinyDB.registeredKeys;
                    synchronized (hashSet) {
                        hashSet.remove(key);
                    }
                }
        }
    }
}
