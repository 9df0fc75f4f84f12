/*
 * Background task run against the Device application object: mode 0 installs shortcuts, and any
 * other mode prepares secure preferences and copies listed keys into them. For the migration, the
 * store name depends on SecurePreferences.encryptionEnabled. initPrefs runs before
 * getEncryptedPrefs, whose result is the destination passed to migratePrefs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.shortcut.Shortcuts;
import com.renneza.module.myps.SecurePreferences;
import com.renneza.module.myps.SessionManager;

public final class PreferenceMigrationTask implements Runnable {

    public final int mode;
    public final Device device;

    public PreferenceMigrationTask(Device device, int mode) {
        this.mode = mode;
        this.device = device;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final Device instance = Device.instance;

                Shortcuts.addShortcuts(this.device);
                return;
            }
            default: {
                try {
                    final Context applicationContext = this.device.getApplicationContext();

                    // Read once, so the init and get calls below use the same name even if the
                    // flag changes meanwhile.
                    final boolean encryptionEnabled = SecurePreferences.encryptionEnabled;
                    SecurePreferences.initPrefs(applicationContext,
                            encryptionEnabled
                                    ? "com.renneza.module.myps_preferences_encr"
                                    : SessionManager.getPreferencesName(this.device),
                            SessionManager.getPreferencesName(this.device));

                    final SharedPreferences securePreferences = SecurePreferences.getEncryptedPrefs(applicationContext,
                            encryptionEnabled
                                    ? "com.renneza.module.myps_preferences_encr"
                                    : SessionManager.getPreferencesName(this.device),
                            SessionManager.getPreferencesName(this.device));

                    // The source is the plain private SharedPreferences file named by
                    // getPreferencesName; only SessionManager.PREF_KEYS are passed along, with the
                    // encrypted store name as the last argument.
                    SecurePreferences.migratePrefs(device.getSharedPreferences(SessionManager.getPreferencesName(this.device),
                            Context.MODE_PRIVATE), securePreferences, SessionManager.PREF_KEYS,
                            "com.renneza.module.myps_preferences_encr");
                } catch (Throwable throwable) {
                    // Catches Throwable, Errors included, so any failure is printed and run still
                    // returns normally.
                    throwable.printStackTrace();
                }
            }
        }
    }
}
