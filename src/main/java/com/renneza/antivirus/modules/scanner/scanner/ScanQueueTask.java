/*
 * Builds the work queue for one scan and then starts the worker tasks. doWork gathers installed
 * apps (except for custom scans) and candidate file paths, and puts them into service.pendingItems
 * with the service's own app first and the rest in random order. It then loads AI life rules and
 * the stored file rules, and may query the cloud for malware info on the package batch.
 * thenDoUiRelatedWork starts ScanChildTask workers, or shuts the scan down when the queue is
 * empty; onCanceled also shuts the scan down.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.classifier.BoundedFileClassifier;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.modules.scanner.utility.Progress;
import com.renneza.antivirus.modules.scanner.utility.Storage;
import com.renneza.antivirus.modules.scanner.utility.UiRelatedCancelableTask;
import com.renneza.module.myps.TinyDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import needle.BackgroundThreadExecutor;
import needle.Needle;

import np.NPFog;

class ScanQueueTask extends UiRelatedCancelableTask<Object> {

    public final ScanService service;

    public ScanQueueTask(ScanService scanService) {
        super();
        service = scanService;
    }

    @Override
    public final Object doWork() {
        ArrayList unifiedItems = new ArrayList<>();
        List<ApplicationInfo> apps;
        // Custom scans cover only the chosen path, so no apps are queued.
        if (service.scanType == ScanService.Type.custom || service.scanType == ScanService.Type.customDeep) {
            apps = new ArrayList<>();
        } else {
            PackageManager pm = service.getPackageManager();
            try {
                apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            } catch (Exception ignored) {
                apps = new ArrayList<>();
                BufferedReader reader = null;
                try {
                    Process process = Runtime.getRuntime().exec("pm list packages");
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int colonIndex = line.indexOf(':');
                        String pkg = line.substring(colonIndex + 1);
                        try {
                            apps.add(pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        HashSet filePaths = new HashSet();
        // Complete and deep scans walk /system/, /vendor/ and every listed storage root; custom
        // scans walk scanPath; other types queue no files.
        if (service.scanType == ScanService.Type.complete || service.scanType == ScanService.Type.deep) {
            ArrayList storageRoots = new ArrayList<>();
            storageRoots.add(new File("/system/"));
            storageRoots.add(new File("/vendor/"));
            for (Storage storage : Storage.listStorages(service)) {
                if (isCanceled()) break;
                storageRoots.add(new File(storage.path));
            }
            for (Object rootEntry : storageRoots) {
                File rootDir = (File) rootEntry;
                if (isCanceled()) break;
                collectFiles(rootDir, filePaths);
            }
        } else if (service.scanType == ScanService.Type.custom || service.scanType == ScanService.Type.customDeep) {
            if (service.scanPath != null)
                collectFiles(new File(service.scanPath), filePaths);
        }

        // With nothing to scan it still waits until the minimum duration has passed before
        // returning.
        if (apps.isEmpty() && filePaths.isEmpty()) {
            waitMinimumDuration();
            return null;
        }

        // The own app is taken out before shuffling and put back at index 0 afterwards, so it
        // comes first in the queue. If it isn't among the listed apps, ownApp is cleared and
        // nothing is added back.
        ApplicationInfo ownApp = null;
        try {
            ownApp = service.getPackageManager().getApplicationInfo(service.getPackageName(), PackageManager.GET_META_DATA);
            int ownIndex = -1;
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).packageName.equals(service.getPackageName())) {
                    ownIndex = i;
                    break;
                }
            }
            if (ownIndex >= 0) apps.remove(ownIndex);
            else ownApp = null;
        } catch (PackageManager.NameNotFoundException ignored) {
            ownApp = null;
        }

        unifiedItems.addAll(apps);
        unifiedItems.addAll(filePaths);
        // One list mixes ApplicationInfo and String path entries in random order.
        Collections.shuffle(unifiedItems);

        if (ownApp != null) {
            unifiedItems.add(0, ownApp);
        }

        service.pendingItems.addAll(unifiedItems);
        // totalItems is the queue size at this point, own app included; thenDoUiRelatedWork uses
        // it to size the thread pool.
        service.totalItems.set(service.pendingItems.size());

        // AI rules
        service.lifeRules = AI.loadLifeRules(service);
        // Smart scans get an empty rule array. Other scans read each name listed under
        // file_rules_names as JSON from the same preferences; an empty or unparsable entry leaves
        // a null slot, so the array length always equals the name count.
        if (service.scanType != ScanService.Type.smart) {
            Gson gson = new Gson();
            TinyDB db = new com.renneza.antivirus.TinyDB(service);
            ArrayList<String> keys = db.getStringList("file_rules_names");
            FileRule[] rules = new FileRule[keys.size()];
            for (int i = 0; i < keys.size(); i++) {
                try {
                    String json = db.prefs.getString(keys.get(i), "");
                    if (json != null && !json.isEmpty()) {
                        rules[i] = gson.fromJson(json, FileRule.class);
                    }
                } catch (Throwable ignored) {
                }
            }
            service.fileRules = rules;
        } else {
            service.fileRules = new FileRule[0];
        }

        // Whitelisted packages are left out of the cloud lookup batch, though they stay in the
        // queue.
        HashSet batchPackages = new HashSet<>();
        for (Object appObj : apps) {
            if (isCanceled()) break;
            ApplicationInfo app = (ApplicationInfo) appObj;
            if (Device.instance.getWhitelist().containsKey(app.packageName)) continue;
            batchPackages.add(app.packageName);
        }
        // The cloud query runs only when policyAccepted is set, and a null reply becomes an empty
        // map. Without the policy, cloudResults is left as it was.
        if (!batchPackages.isEmpty() && !isCanceled()) {
            service.preItemProgress = new Progress.PreItemScan(service.getString(NPFog.d(2102216322)));
            service.updateProgress(true);

            if (service.policyAccepted.get()) {
                service.cloudResults = Cloud.queryMalwareInfo(service, null, null, batchPackages, null, "tag_packages_end");
                if (service.cloudResults == null) {
                    service.cloudResults = new HashMap<>();
                }
            }
        }

        if (isCanceled()) {
            waitMinimumDuration();
        }

        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Object v) {
        cancel();
        ScanService service = this.service;
        AtomicInteger totalItems = service.totalItems;
        if (totalItems.get() > 0) {
            String.valueOf(totalItems.get());
            AtomicBoolean executorStarted = service.executorStarted;
            // Setting executorStarted before starting the pool means a later call finds it true
            // and starts no second pool.
            if (!executorStarted.get()) {
                executorStarted.set(true);
                int userLimit = Settings.getMaxPoolSize(service);
                // Threads = max(min(totalItems, user limit), 1): 3 items with a limit of 8 start 3
                // threads, 500 items start 8, and a limit of 0 still starts 1.
                int threadCount = Math.min(totalItems.get(), userLimit);
                int finalThreadCount = Math.max(threadCount, 1);

                BackgroundThreadExecutor executor = Needle.onBackgroundThread();
                executor.withTaskType("scan-child");
                executor.withThreadPoolSize(finalThreadCount);

                for (int i = 0; i < finalThreadCount; i++) {
                    ScanChildTask child;
                    child = new ScanChildTask(service);
                    service.runningChildren.add(0, child);
                    executor.execute(child);
                }
            }
        } else {
            service.shutdownScan();
        }
    }

    @Override
    public final void onCanceled() {
        ScanService service = this.service;
        service.shutdownScan();
    }

    /**
     * Sleeps until at least 2500 ms have passed since service.startTime: 1000 ms after the start
     * it sleeps 1500 ms, and after 3000 ms it returns at once. An interrupt ends the sleep early
     * and restores the thread's interrupt flag.
     */
    public final void waitMinimumDuration() {
        long minDurationMs = 2500;
        long elapsed = System.currentTimeMillis() - service.startTime;
        long remaining = minDurationMs - elapsed;
        if (remaining > 0) {
            try {
                Thread.sleep(remaining);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Recursively adds the absolute paths of files worth scanning under file to out, and stops as
     * soon as the task is canceled. A directory whose listing is null is skipped quietly, and
     * because out is a set, a path reached twice is stored once.
     */
    public final void collectFiles(File file, HashSet out) {
        if (isCanceled()) return;
        if (file.isDirectory()) {
            File[] kids = FileHelper.listFilesSafely(file);
            if (kids == null) return;
            for (File kid : kids) {
                if (isCanceled()) return;
                collectFiles(kid, out);
            }
        } else {
            long fileSize = file.length();
            String filePath = file.getAbsolutePath();

            // Skip OBB and app data folders, and APKs outside shared storage
            String lowerPath = filePath.toLowerCase(Locale.ROOT);
            // Paths under android/obb/ or android/data/, paths containing /vim/, and APKs outside
            // /storage/ are dropped without counting as skipped. The test runs on the lower-cased
            // path, so /sdcard/Download/x.apk is dropped while /storage/emulated/0/Download/x.apk
            // is kept.
            if (!lowerPath.contains("android/obb/") && !lowerPath.contains("android/data/") && !lowerPath.contains("/vim/") && (!lowerPath.endsWith(".apk") || lowerPath.startsWith("/storage/"))) {
                // Only files of 6 to 299,999,999 bytes that are neither whitelisted nor skippable
                // are queued; every other file adds one to skippedFiles.
                if (fileSize > 5 && fileSize < 300000000 && !Device.instance.getWhitelist().containsKey(filePath) && !isSkippable(file)) {
                    out.add(filePath);
                } else {
                    service.skippedFiles.incrementAndGet();
                }
            }
        }
    }

    // Files with a known extension are skipped when their content is unreadable or of the expected benign type
    private boolean isSkippable(File file) {
        // Non-regular files, and names with no known extension (or whose lookup throws), are never
        // skippable, so they stay in the scan.
        if (!file.isFile()) return false;
        String name = file.getName();
        String ext = null;
        try {
            ext = BoundedFileClassifier.getKnownExtension(name);
        } catch (Throwable ignored) {
        }
        if (ext == null) return false;
        try {
            byte[] buf = BoundedFileClassifier.readBuffer.get();
            // At most buf.length bytes are read. The loop repeats because one read call may return
            // fewer bytes than asked.
            int maxSize = (int) Math.min(file.length(), buf.length);
            int read = 0;
            if (maxSize > 0) {
                try (FileInputStream in = new FileInputStream(file)) {
                    while (read < maxSize) {
                        int count = in.read(buf, read, maxSize - read);
                        if (count == -1) break;
                        read += count;
                    }
                } catch (Exception e) {
                    read = -1;
                }
            }

            // A read error (read set to -1), zero bytes read, or any throwable below counts as
            // skippable.
            if (read <= 0) return true;
            BoundedFileClassifier.ClassResult result = BoundedFileClassifier.classifyContent(buf, read, ext);

            return result == BoundedFileClassifier.ClassResult.EXPECTED_BENIGN_TYPE;
        } catch (Throwable e) {
            return true;
        }
    }
}
