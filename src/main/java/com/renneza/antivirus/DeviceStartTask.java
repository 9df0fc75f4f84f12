/*
 * Starts the scan engine off the UI thread, then schedules a one-time signature download on the UI
 * thread once that work returns, as UiRelatedTask orders the two steps. doWork adds the shortcuts,
 * creates the engine database folder and initializes the SDK there; if initialization fails it
 * clears device.engineInitialized and logs an error code. The UI step does nothing once the
 * "firstCheck" pref is true; otherwise it enqueues unique work that needs a network connection and
 * attaches an InitialSignatureCheckObserver to that work's status.
 */
package com.renneza.antivirus;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;

import com.drweb.engine.SDK;
import com.drweb.engine.ScanOptions;
import com.renneza.antivirus.service.worker.DownloadSignWorker;
import com.renneza.antivirus.shortcut.Shortcuts;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.Utility;

import java.io.File;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

import needle.UiRelatedTask;

class DeviceStartTask extends UiRelatedTask<Void> {
    public final Device device;

    public DeviceStartTask(Device device) {
        this.device = device;
    }

    @Override
    public final Void doWork() {
        final Device device = this.device;
        Shortcuts.addShortcuts(device);
        // The folder is created before its path is handed to SDK.initialize.
        String str = new File(device.getFilesDir(), "database/final").getAbsolutePath();
        Utility.createDirectory(str);
        try {
            // Any non-zero return counts as failure, and then neither the database nor the scan
            // options are set.
            if (SDK.initialize(device, str) != 0) {
                device.engineInitialized = false;
                Logfile.addEvent(device, "Engine-2 Initialization Error 0x01");
            } else {
                // The database and scan options are set only after a successful initialize.
                // Archives are unpacked into a cache subdirectory.
                SDK.loadDatabase();
                String absolutePath = new File(device.getCacheDir(), "scanner").getAbsolutePath();
                Utility.createDirectory(absolutePath);
                ScanOptions scanOptions = SDK.getScanOptions();
                scanOptions.shouldScanArchives = true;
                scanOptions.unpackedFilesTempDir = absolutePath;
                SDK.setScanOptions(scanOptions);
            }
        } catch (UnsatisfiedLinkError e) {
            device.engineInitialized = false;
            Logfile.addEvent(device, "Engine-2 Initialization Error 0x02");
        }
        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Void result) {
        final TinyDB tinyDB = new TinyDB(this.device);
        // This code only reads the flag; while it is false, every start schedules the download
        // again.
        if (tinyDB.prefs.getBoolean("firstCheck", false)) {
            return;
        }
        UUID uuid = null;
        try {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DownloadSignWorker.class).addTag("tag-initial-signature-check");
            builder.setConstraints(constraints);
            if (Build.VERSION.SDK_INT >= 31) {
                // On API 31 and above the work is expedited. When the expedited quota is used up,
                // it runs as normal work instead.
                builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
            }
            OneTimeWorkRequest oneTimeWorkRequest = builder.build();
            // With REPLACE, a unique request still pending from an earlier start is replaced by this one.
            Device.instance.getWorkManager().enqueueUniqueWork("initial-signature-check", ExistingWorkPolicy.REPLACE, CollectionsKt.listOf(oneTimeWorkRequest));
            // The id is read only after enqueueUniqueWork returned without throwing.
            uuid = oneTimeWorkRequest.getId();
        } catch (Throwable e) {
        }
        // uuid stays null if enqueuing threw, and then no observer is attached.
        if (uuid != null) {
            try {
                final LiveData<WorkInfo> liveData = this.device.getWorkManager().getWorkInfoByIdLiveData(uuid);
                // observeForever has no lifecycle owner, so the observer stays attached until it
                // removes itself on a finished state.
                liveData.observeForever(new InitialSignatureCheckObserver(this, liveData, tinyDB));
            } catch (Throwable e) {
            }
        }
    }
}
