/*
 * Scans one installed package and hands a non-null Match to the listener's onPackageChanged.
 * doWork hashes the installed APK through AppReport, runs the signature SDK on it and applies the
 * AI app rules. Only when none of these flags or whitelists the package does it query the cloud
 * with the APK's hashes, its package name and the hashes of its code entries. Results pass through
 * Scanner.finishMatch. A missing package or any uncaught error yields null.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drweb.engine.SDK;
import com.drweb.engine.ScanResult;
import com.drweb.engine.ThreatInfo;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.realtime.RealTimeListenerAdapter;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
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

class PackageScanTask extends UiRelatedTask<Match> {
    public final Context context;
    public final String packageName;
    public final boolean innerCheckData;
    /**
     * Passed unchanged to AI.applyAppRules, together with innerCheckData above.
     */
    public final boolean cloudData;
    public final RealTimeListenerAdapter appScanService;

    public PackageScanTask(Context context, String packageName, boolean innerCheckData, boolean cloudData, RealTimeListenerAdapter appScanService) {
        this.context = context;
        this.packageName = packageName;
        this.innerCheckData = innerCheckData;
        this.cloudData = cloudData;
        this.appScanService = appScanService;
    }


    @Override
    public final Match doWork() {
        long scanStart = System.currentTimeMillis();
        try {
            Context context = this.context;
            PackageManager packageManager = context.getPackageManager();
            // Throws NameNotFoundException for a package that is not installed, which the outer
            // catch turns into a null result.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            AppReport appReport = new AppReport(packageManager, applicationInfo, 0);
            AppMatch appMatch = new AppMatch(packageName);
            appMatch.setMd5(appReport.getMd5());
            appMatch.setSha256(appReport.getSha256());
            appMatch.setPName(appMatch.getPkgName());


            //Step 0: Scan for device Threats
            boolean isInWhitelist = false;
            try {
                // Scans the APK at publicSourceDir, the same path the archive walk below opens.
                ScanResult result = SDK.scanFile(applicationInfo.publicSourceDir);
                if (result != null) {
                    isInWhitelist = result.isInWhitelist;
                    // Any status other than CLEAN counts as a detection, even when the threat list
                    // is empty.
                    if (!isInWhitelist && result.status != ScanResult.ScanStatus.CLEAN) {
                        ArrayList<LifeRule.RuleTag> tags = new ArrayList<>();
                        for (ThreatInfo threat : result.threats) {
                            String threatName = threat.name;
                            tags.add(new LifeRule.RuleTag(threatName, AI.Type.MALWARE));
                        }

                        // Known false positives are not reported
                        boolean falsePositive = applicationInfo.packageName.equals("com.android.settings") && appReport.isSystemApp && appReport.getInstallerPackageName().isEmpty()
                                && tags.contains(new LifeRule.RuleTag("Android.Spambot.30.origin", AI.Type.MALWARE));

                        // The Settings exception needs all four conditions, so a non-system or
                        // installer-set app named com.android.settings is still flagged. A result
                        // carrying Exploit.APKDuplicateName.1 is never flagged here, even
                        // alongside other threats.
                        if (!falsePositive && !tags.contains(new LifeRule.RuleTag("Exploit.APKDuplicateName.1", AI.Type.MALWARE))) {
                            appMatch.escalateType(AI.Type.MALWARE);
                            appMatch.setMalwareName("Android Trojan/Malware");

                            // Unlike in the file task, an empty threat list still gets the Malware
                            // tag, via the else branch.
                            if (tags.size() > 0) {
                                // Only the first threat name is recorded as the engine verdict.
                                appMatch.addEngine(appMatch.getSha256(), new Engine(Settings.getSignatureEngineVersion(context, false), tags.get(0).getId()));

                                if (tags.size() == 1) {
                                    // Example: a single threat named "Not a virus..." becomes the
                                    // malware name but gets no Malware tag.
                                    appMatch.setMalwareName(tags.get(0).getId());
                                    if (!appMatch.getMalwareName().toLowerCase().startsWith("not a virus"))
                                        appMatch.addTag(LifeRule.RuleTag.createMalwareTag());
                                } else {
                                    for (LifeRule.RuleTag tag : tags)
                                        appMatch.addTag(tag);
                                }
                            } else
                                appMatch.addTag(LifeRule.RuleTag.createMalwareTag());
                        }
                    }
                }
            } catch (Throwable ignored) {}


            // Remembers whether the signature scan flagged the app, so the AI name is applied only
            // to detections made by the rules alone.
            boolean contained = appMatch.isMalware();
            // The signature whitelist result is passed inverted as the rules' last flag.
            AI.applyAppRules(context.getPackageName(), appReport, appMatch, innerCheckData, cloudData, !isInWhitelist, AI.loadLifeRules(context));
            if (appMatch.isMalware() && !contained)
                appMatch.setMalwareName("AI Engine Detected");
            // A flagged or signature-whitelisted package skips the cloud query.
            if (appMatch.isMalware() || isInWhitelist)
                return Scanner.finishMatch(context, new Match(appMatch), scanStart);


            /*
                Here we ask for TrustedCloud Servers how dangerous package x is
            */

            HashSet<OnlineHash> queryPackages = new HashSet<>();
            // Each map goes from a queried value to the OnlineHash entries that produced it, so a
            // cloud hit can be traced back; queryPackages stays empty.
            HashMap<String, HashSet<OnlineHash>> publicInApkSha256 = new HashMap<>();
            HashMap<String, HashSet<OnlineHash>> publicInApkMd5 = new HashMap<>();
            HashMap<String, HashSet<OnlineHash>> queryPackageName = new HashMap<>();

            // The package itself is keyed under its APK MD5, its SHA-256 and its package name, all
            // pointing to one entry whose file flag is false.
            OnlineHash onlineHash = new OnlineHash(applicationInfo.packageName, false, appReport.getSha256(), appReport.getMd5());
            onlineHash.subId = applicationInfo.packageName;
            ScanUtils.addHash(publicInApkMd5, appReport.getMd5(), onlineHash);
            ScanUtils.addHash(publicInApkSha256, appReport.getSha256(), onlineHash);
            ScanUtils.addHash(queryPackageName, packageName, onlineHash);

            // An open or read failure is logged, and the query proceeds with the keys collected so
            // far.
            try (ZipFile zipFile = new ZipFile(new File(applicationInfo.publicSourceDir))) {
                Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = enumeration.nextElement();
                    String entryName = zipEntry.getName().toLowerCase();
                    long length = zipEntry.getSize();

                    // Entries of size 0 are skipped; an unknown size of -1 is still read.
                    if (length == 0) continue;
                    // Only the last path segment is compared, so this file name is skipped in any
                    // folder.
                    if (entryName.substring(entryName.lastIndexOf('/') + 1).equalsIgnoreCase("libdrweb-mobile-engine.so")) continue;

                    //Packages inside Package
                    if (entryName.endsWith(".dex") || entryName.endsWith(".so") || entryName.endsWith(".jar") || entryName.endsWith(".exe")) {
                        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                            OnlineHash onlineContentHash = new OnlineHash(applicationInfo.packageName, false, appReport.getSha256(), appReport.getMd5());
                            onlineContentHash.subId = applicationInfo.packageName;
                            onlineContentHash.subPath = zipEntry.getName();

                            // An entry is queried only when both digests are present.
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
                t.printStackTrace();
            }


            // All collected hashes and the package name go out in one query; each result entry
            // pairs a hit value with a malware name.
            final Map<String, String> packageMalwares =
                    Cloud.queryMalwareInfo(context, publicInApkSha256.keySet(), publicInApkMd5.keySet(), queryPackageName.keySet(), queryPackages, "tag_packages_real-time");
            Iterator<Map.Entry<String, String>> iterator = packageMalwares.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> hash = iterator.next();
                final String malId = hash.getKey();
                final String malName = hash.getValue();

                HashSet<OnlineHash> link = null;
                // A hit is looked up as SHA-256 first, then MD5, then package name.
                if (publicInApkSha256.containsKey(malId))
                    link = publicInApkSha256.get(malId);

                else if (publicInApkMd5.containsKey(malId))
                    link = publicInApkMd5.get(malId);

                else if (queryPackageName.containsKey(malId))
                    link = queryPackageName.get(malId);

                if (link != null) {
                    for (OnlineHash entry : link) {
                        // Every entry built here has the file flag false, so each linked entry
                        // becomes an AppMatch.
                        if (!entry.file) {
                            AppMatch pendingMatch = new AppMatch(entry.hashId);
                            // Entries reporting sub-hashes came from an APK entry and get the
                            // malicious-content tag; the package entry gets the plain Malware tag.
                            pendingMatch.addTag(entry.hasSubHashes() ? LifeRule.RuleTag.createMaliciousContentTag() : LifeRule.RuleTag.createMalwareTag());
                            pendingMatch.escalateType(AI.Type.MALWARE);
                            pendingMatch.setMalwareName(malName);
                            pendingMatch.setMd5(entry.md5);
                            pendingMatch.setSha256(entry.sha256);

                            if (entry.hasSubHashes()) {
                                AppMatch.NestedFile matchFile = new AppMatch.NestedFile(entry.subPath, entry.subSha256, entry.subMd5);
                                pendingMatch.getNestedFiles().add(matchFile);
                            }

                            // Each hit is merged into the one result, so several hits accumulate
                            // on the same AppMatch.
                            appMatch.merge(pendingMatch);
                        }
                    }
                }
                iterator.remove();
            }

            // Reached whether or not the cloud returned hits; finishMatch then decides between
            // quarantine and a cleared match.
            return Scanner.finishMatch(context, new Match(appMatch), scanStart);
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Throwable ignored) {
        }

        // Reached only through the catches, so the UI step does nothing for a missing package or a
        // failed scan.
        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Match resultMatch) {
        if (resultMatch != null) {
            appScanService.onPackageChanged(resultMatch);
        }
    }
}
