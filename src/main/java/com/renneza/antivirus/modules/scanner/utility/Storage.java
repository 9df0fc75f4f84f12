/*
 * Lists the device's storage roots as Storage entries, each with a path, whether it is the primary
 * external storage directory, and whether it can be written. Equality and hashing use only the
 * path. listStorages finds the app-specific suffix that getExternalFilesDirs adds under the
 * primary root and strips it to get each volume root. From API 30 the volumes come from
 * StorageManager, and the app's external files dirs are used when that gives nothing.
 */
package com.renneza.antivirus.modules.scanner.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AndroidApiHelper;

public class Storage {

    public final String path;
    public final boolean internal;
    public boolean available;

    public Storage(String path, boolean internal, boolean available) {
        this.path = path;
        this.internal = internal;
        this.available = available;
    }

    public static Storage[] listStorages(Context context) {
        List<Storage> storages = new ArrayList<>();

        final File[] dirs = context.getExternalFilesDirs(null);

        String prefix = "";

        String fullDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        for (File dir : dirs) {
            if (dir != null && dir.getAbsolutePath().startsWith(fullDir)) {
                // Example: with primary root /storage/emulated/0 and app dir
                // /storage/emulated/0/Android/data/app/files, the prefix becomes
                // /Android/data/app/files.
                prefix = dir.getAbsolutePath().replace(fullDir, "");
                break;
            }
        }

        if (Build.VERSION.SDK_INT >= 30) {
            for (StorageVolume item : ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes()) {
                File dir = AndroidApiHelper.getStorageVolumeDirectory(item);
                if (dir != null) {
                    String path = dir.getAbsolutePath().replace(prefix, "");
                    // internal is true only for the path equal to the primary external storage
                    // directory.
                    storages.add(new Storage(path, path.equals(fullDir), new File(path).canWrite()));
                }
            }
        }

        // Covers devices below API 30, and volumes that report no directory.
        if (storages.isEmpty()) {
            for (File item : dirs) {
                try {
                    // replace removes every occurrence of the prefix, not only a trailing one, so
                    // that each app dir becomes its volume root.
                    String path = item.getAbsolutePath().replace(prefix, "");
                    storages.add(new Storage(path, path.equals(fullDir), new File(path).canWrite()));
                } catch (NullPointerException ignore) {
                    // An external storage entry can be null
                }
            }
        }

        return storages.toArray(new Storage[0]);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Storage storage = (Storage) o;
        return path.equals(storage.path);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(path);
    }

    @Override
    public final String toString() {
        return "Storage{" +
                "path='" + path + '\'' +
                ", internal=" + internal +
                ", available=" + available +
                '}';
    }
}
