/*
 * Scans one file and returns a Match, or null when there is nothing to report. doWork hashes the
 * file and checks it against the trusted hash set, then the signature SDK, then the APK life
 * rules. Only when no local step flags or whitelists the file does it query the cloud. That query
 * covers the file's hashes, its package name and the hashes of selected archive entries. Every
 * path except the unhashable one ends in Scanner.finishMatch, which may quarantine the match or
 * turn it into null. thenDoUiRelatedWork then receives that result together with the RealTime
 * instance, file and timestamp carried in callbacks.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drweb.engine.SDK;
import com.drweb.engine.ScanResult;
import com.drweb.engine.ThreatInfo;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.realtime.RealTime;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.report.app.Certificate;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.modules.scanner.utility.Engine;
import com.renneza.antivirus.modules.scanner.utility.OnlineHash;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import needle.UiRelatedTask;

import unnamed.WorkCallbacks;

/**
 * The Match returned by doWork is the value handed to thenDoUiRelatedWork, so a null return means
 * no UI step happens.
 */
class FileScanTask extends UiRelatedTask<Match> {

    public final File file;
    public final Context context;
    /**
     * Passed unchanged to AI.applyFileLifeRules, together with cloudData below.
     */
    public final boolean innerCheckData;
    public final boolean cloudData;
    /**
     * Given to every OnlineHash this task builds for the file and its entries.
     */
    public final String absolutePath;
    /**
     * Read back in thenDoUiRelatedWork: first must be the RealTime instance, second the scanned
     * File and third its last-modified Long, or the casts there fail.
     */
    public final WorkCallbacks callbacks;

    public FileScanTask(File file, Context context, boolean innerCheckData, boolean cloudData, String absolutePath, WorkCallbacks callbacks) {
        this.file = file;
        this.context = context;
        this.innerCheckData = innerCheckData;
        this.cloudData = cloudData;
        this.absolutePath = absolutePath;
        this.callbacks = callbacks;
    }


    @Override
    public final Match doWork() {
        // Start time handed to finishMatch, which stores it on matches it quarantines.
        long scanStart = System.currentTimeMillis();

        FileReport fileReport = new FileReport(file, false);
        // Without a SHA-256 nothing can be matched or looked up, so the task yields null and no UI
        // work follows.
        if (fileReport.getSha256() == null || fileReport.getSha256().isEmpty()) {
            return null;
        }

        final FileMatch fileMatch = new FileMatch(file);
        fileMatch.setMd5(fileReport.getMd5());
        fileMatch.setSha256(fileReport.getSha256());

        //Trusted Hashes
        //No, its not malicious, just have it tagged as malware so it gets quarantined.
        if (ScanService.trustedHashes.contains(fileReport.getSha256())) {
            fileMatch.raiseType(AI.Type.MALWARE);
            // finishMatch recognises this name and skips its cloud whitelist query for such
            // matches.
            fileMatch.setMalwareName("EICAR Testvirus (not-a-malware)");
        } else {

            boolean isInWhitelist = false;
            try {
                // Signature scan; a whitelisted result suppresses detection here, is passed
                // inverted to the life rules, and ends the scan before the cloud query.
                ScanResult result = SDK.scanFile(file.getAbsolutePath());
                if (result != null) {
                    isInWhitelist = result.isInWhitelist;
                    // Any status other than CLEAN counts as a detection, even when the threat list
                    // is empty.
                    if (!isInWhitelist && result.status != ScanResult.ScanStatus.CLEAN) {
                        ArrayList<FileRule.RuleTag> tags = new ArrayList<>();
                        for (ThreatInfo threat : result.threats) {
                            String threatName = threat.name;
                            tags.add(new FileRule.RuleTag(threatName, AI.Type.MALWARE));
                        }

                        fileMatch.raiseType(AI.Type.MALWARE);
                        // Kept when the SDK reports zero or several threats; with exactly one,
                        // that threat's name replaces it below.
                        fileMatch.setMalwareName("Trojan/Malware");

                        if (tags.size() > 0) {
                            // Only the first threat name is recorded as the engine verdict, even
                            // when several were reported.
                            fileMatch.addEngine(fileMatch.getSha256(), new Engine(Settings.getSignatureEngineVersion(context, false), tags.get(0).getId()));

                            // Example: one threat whose name starts with "not a virus" becomes the
                            // malware name but gets no extra Malware tag; two threats keep the
                            // generic name and get one tag each.
                            if (tags.size() == 1) {
                                fileMatch.setMalwareName(tags.get(0).getId());
                                if (!fileMatch.getMalwareName().toLowerCase().startsWith("not a virus"))
                                    fileMatch.addTag(new FileRule.RuleTag("Malware", AI.Type.MALWARE));
                            } else {
                                for (FileRule.RuleTag tag : tags)
                                    fileMatch.addTag(tag);
                            }
                        }
                    }
                }
            } catch (NoClassDefFoundError ignored) {}


            AppReport appReport = null;
            try {

                final PackageManager packageManager = context.getPackageManager();
                // The flag value depends only on whether the SDK level is 28 or higher. A null
                // PackageInfo means the file did not parse as an APK, and every APK step below is
                // skipped.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(fileReport.getFilePath(), Build.VERSION.SDK_INT >= 28 ? 134241391 : 23663);
                if (packageInfo != null) {
                    // Overrides the detected MIME type so the archive branch below treats this
                    // file as an APK.
                    fileReport.mimeType = "application/vnd.android.package-archive";
                    appReport = new AppReport(packageManager, packageInfo, fileReport);
                    fileMatch.setPName(appReport.getPackageName());

                    Certificate certificate = appReport.getCertificate();
                    String cert = certificate.sha1;
                    // The certificate SHA-1 is computed only when not yet set and is then cached
                    // on the certificate object.
                    if (cert == null) {
                        cert = certificate.getHexDigest("SHA-1");
                        certificate.sha1 = cert;
                    }
                    fileMatch.setCertSha1(cert);

                    // Remembers whether the signature scan already flagged the file, so the AI
                    // name is set only when the life rules alone raised it to malware.
                    boolean contained = fileMatch.isMalware();
                    AI.applyFileLifeRules(context.getPackageName(), appReport, fileMatch, innerCheckData, cloudData, !isInWhitelist, AI.loadLifeRules(context));
                    if (fileMatch.isMalware() && !contained)
                        fileMatch.setMalwareName("AI Engine Detected");
                }
            } catch (Exception ignored) {
            }


            // A local detection or a signature whitelist hit ends the scan here; only unflagged,
            // unwhitelisted files reach the cloud query.
            if (fileMatch.isMalware() || isInWhitelist)
                return Scanner.finishMatch(context, new Match(fileMatch), scanStart);


            /*
                Here we ask for TrustedCloud Servers how dangerous file x is
            */


            HashSet<OnlineHash> queryPackages = new HashSet<>();
            // Each map goes from a queried value (SHA-256, MD5 or package name) to the OnlineHash
            // entries that produced it, so a cloud hit on that value can be traced back;
            // queryPackages stays empty.
            HashMap<String, HashSet<OnlineHash>> publicInApkSha256 = new HashMap<>();
            HashMap<String, HashSet<OnlineHash>> publicInApkMd5 = new HashMap<>();
            HashMap<String, HashSet<OnlineHash>> queryPackageName = new HashMap<>();

            // The whole-file entry, indexed under both its MD5 and its SHA-256.
            OnlineHash onlineHash = new OnlineHash(absolutePath, true, fileReport.getSha256(), fileReport.getMd5());
            ScanUtils.addHash(publicInApkMd5, fileReport.getMd5(), onlineHash);
            ScanUtils.addHash(publicInApkSha256, fileReport.getSha256(), onlineHash);
            // Decided by file extension only, independent of the MIME type.
            boolean isApk = fileReport.getFilePath().toLowerCase().endsWith(".apk");

            // Archive handling runs for an .apk name or for any of three archive MIME types; other
            // files are queried with only their own hashes.
            if (isApk || fileReport.getMimeType().equals("application/zip") || fileReport.getMimeType().equals("application/java-archive") || fileReport.getMimeType().equals("application/vnd.android.package-archive")) {

                //Package-Name
                String packageName = appReport != null ? appReport.getPackageName() : "";
                // A package name exists only when the PackageManager parsed the file above; then
                // the package name is queried too, and the code entries are hashed.
                if (!packageName.isEmpty()) {
                    onlineHash.subId = packageName;
                    ScanUtils.addHash(queryPackageName, packageName, onlineHash);

                    try (ZipFile zipFile = new ZipFile(file)) {
                        Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

                        while (enumeration.hasMoreElements()) {
                            ZipEntry zipEntry = enumeration.nextElement();
                            String entryName = zipEntry.getName().toLowerCase();
                            long length = zipEntry.getSize();

                            // Entries of size 0 are skipped; getSize returns -1 when the size is
                            // unknown, so such entries are still read.
                            if (length == 0) continue;
                            // Only the last path segment is compared, so an entry with this file
                            // name is skipped in any folder.
                            if (entryName.substring(entryName.lastIndexOf('/') + 1).equalsIgnoreCase("libdrweb-mobile-engine.so")) continue;

                            //Packages inside Package
                            if (entryName.endsWith(".dex") || entryName.endsWith(".so") || entryName.endsWith(".jar") || entryName.endsWith(".exe")) {
                                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                                    OnlineHash onlineContentHash = new OnlineHash(absolutePath, true, fileReport.getSha256(), fileReport.getMd5());
                                    onlineContentHash.subId = packageName;
                                    onlineContentHash.subPath = zipEntry.getName();

                                    // Each entry needs both digests; an entry missing either one
                                    // is left out of the query.
                                    HashMap<String, String> hashMap = ScanUtils.computeStreamHashes(new String[]{"MD5", "SHA-256"}, bufferedInputStream);
                                    onlineContentHash.subMd5 = hashMap.getOrDefault("MD5", "");
                                    onlineContentHash.subSha256 = hashMap.getOrDefault("SHA-256", "");

                                    if (!onlineContentHash.subMd5.isEmpty() && !onlineContentHash.subSha256.isEmpty()) {
                                        ScanUtils.addHash(publicInApkMd5, onlineContentHash.subMd5, onlineContentHash);
                                        ScanUtils.addHash(publicInApkSha256, onlineContentHash.subSha256, onlineContentHash);
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // A failure while opening or walking the archive keeps the entries already
                        // hashed, and the cloud query still runs.
                        t.printStackTrace();
                    }

                } else if (fileReport.getMimeType().equals("application/zip")) {
                    //Might not indicate a App but could be any other zip file.
                    try (ZipFile zipFile = new ZipFile(file)) {
                        // getEntry matches exact names, so all three must sit at the archive root.
                        // Example: a zip with only AndroidManifest.xml and classes.dex at its root
                        // is not APK-like, so every non-empty entry is hashed.
                        boolean likelyApk = zipFile.getEntry("AndroidManifest.xml") != null && zipFile.getEntry("resources.arsc") != null && zipFile.getEntry("classes.dex") != null;

                        Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

                        while (enumeration.hasMoreElements()) {
                            ZipEntry zipEntry = enumeration.nextElement();
                            String entryName = zipEntry.getName().toLowerCase();
                            long length = zipEntry.getSize();

                            if (length == 0) continue;
                            if (entryName.substring(entryName.lastIndexOf('/') + 1).equalsIgnoreCase("libdrweb-mobile-engine.so")) continue;

                            //Of an APK-like zip only the embedded code files are hashed, of any other zip every entry
                            if (!likelyApk || entryName.endsWith(".dex") || entryName.endsWith(".so") || entryName.endsWith(".jar") || entryName.endsWith(".exe")) {
                                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                                    OnlineHash onlineContentHash = new OnlineHash(absolutePath, true, fileReport.getSha256(), fileReport.getMd5());
                                    // Unlike in the APK branch, no subId is set because no package
                                    // name is known.
                                    onlineContentHash.subPath = zipEntry.getName();

                                    HashMap<String, String> hashMap = ScanUtils.computeStreamHashes(new String[]{"MD5", "SHA-256"}, bufferedInputStream);
                                    onlineContentHash.subMd5 = hashMap.getOrDefault("MD5", "");
                                    onlineContentHash.subSha256 = hashMap.getOrDefault("SHA-256", "");

                                    if (!onlineContentHash.subMd5.isEmpty() && !onlineContentHash.subSha256.isEmpty()) {
                                        ScanUtils.addHash(publicInApkMd5, onlineContentHash.subMd5, onlineContentHash);
                                        ScanUtils.addHash(publicInApkSha256, onlineContentHash.subSha256, onlineContentHash);
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }


            // All collected SHA-256 values, MD5 values and package names go out in one query; each
            // entry of the result pairs a hit value with a malware name.
            final Map<String, String> packageMalwares =
                    Cloud.queryMalwareInfo(context, publicInApkSha256.keySet(), publicInApkMd5.keySet(), queryPackageName.keySet(), queryPackages, "tag_packages_real-time");
            Iterator<Map.Entry<String, String>> iterator = packageMalwares.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> hash = iterator.next();
                final String malId = hash.getKey();
                final String malName = hash.getValue();

                HashSet<OnlineHash> link = null;
                // A hit is looked up as SHA-256 first, then MD5, then package name; the first map
                // containing it wins.
                if (publicInApkSha256.containsKey(malId))
                    link = publicInApkSha256.get(malId);

                else if (publicInApkMd5.containsKey(malId))
                    link = publicInApkMd5.get(malId);

                else if (queryPackageName.containsKey(malId))
                    link = queryPackageName.get(malId);

                if (link != null) {
                    for (OnlineHash entry : link) {
                        // Every entry built by this task has the file flag set, so each linked
                        // entry becomes a FileMatch.
                        if (entry.file) {
                            FileMatch pendingMatch = new FileMatch(new File(entry.hashId));
                            // Entries reporting sub-hashes came from an archive entry and get the
                            // malicious-content tag; the whole-file entry gets a plain Malware
                            // tag.
                            pendingMatch.addTag(entry.hasSubHashes() ? FileRule.RuleTag.createMaliciousContentTag() : new FileRule.RuleTag("Malware", AI.Type.MALWARE));
                            pendingMatch.raiseType(AI.Type.MALWARE);
                            pendingMatch.setMalwareName(malName);
                            pendingMatch.setMd5(entry.md5);
                            pendingMatch.setSha256(entry.sha256);

                            // The package name is set only when the hit key itself was a package
                            // name.
                            pendingMatch.setPName(queryPackageName.containsKey(malId) ? malId : "");

                            if (entry.hasSubHashes()) {
                                AppMatch.NestedFile matchFile = new AppMatch.NestedFile(entry.subPath, entry.subSha256, entry.subMd5);
                                pendingMatch.getNestedFiles().add(matchFile);
                            }

                            // Each hit is merged into the one result, so several cloud hits
                            // accumulate on the same FileMatch.
                            fileMatch.mergeFileMatch(pendingMatch);
                        }
                    }
                }
                // Each handled hit is removed from the returned map.
                iterator.remove();
            }
        }

        // Reached by the trusted-hash path and by the cloud path, whether or not the cloud found
        // anything.
        return Scanner.finishMatch(context, new Match(fileMatch), scanStart);
    }

    @Override
    public final void thenDoUiRelatedWork(Match resultMatch) {
        // A null result means nothing to report, so the file's modification time is not recorded
        // either.
        if (resultMatch != null) {
            RealTime realTime = (RealTime) callbacks.first;
            File scannedFile = (File) callbacks.second;
            Long lastModified = (Long) callbacks.third;

            // Stores the timestamp from callbacks under the scanned path before the listener is
            // told about the match.
            realTime.lastModifiedTimes.put(scannedFile.getAbsolutePath(), lastModified);
            realTime.scanListener.notifyThreat(resultMatch);
        }
    }
}
