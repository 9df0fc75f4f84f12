/*
 * Scans one installed package by name and reports a Match through a package-changed listener.
 * doWork hashes the APK, asks SDK.scanFile for a verdict, then runs the AI rules; a detection or
 * an SDK whitelist hit ends the scan there. Otherwise it hashes the APK and its code-bearing zip
 * entries, sends those hashes plus the package name to Cloud.checkKnownMalware, and merges one
 * AppMatch per reported hit into the result. Each returned result goes through
 * Scanner.resolveMatch with the time the scan started.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drweb.engine.SDK;
import com.drweb.engine.ScanResult;
import com.drweb.engine.ThreatInfo;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.realtime.RealTimeMatchForwarder;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.utility.DataHash;
import com.renneza.antivirus.modules.scanner.utility.Engine;
import com.renneza.antivirus.modules.scanner.utility.Listener;
import com.renneza.antivirus.modules.scanner.utility.OnlineHash;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.antivirus.utility.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import needle.UiRelatedTask;

class Scanner$2 extends UiRelatedTask<Match> {
    public final Context context;
    public final String packageName;
    public final boolean ai;
    public final boolean cloud;
    public final Listener.PackageChanged listener;

    /**
     * ai and cloud are forwarded unchanged to AI.scanApp, and listener receives the finished Match
     * on the UI side.
     */
    public Scanner$2(Context context, String packageName, boolean ai, boolean cloud, RealTimeMatchForwarder listener) {
        super();
        this.context = context;
        this.packageName = packageName;
        this.ai = ai;
        this.cloud = cloud;
        this.listener = listener;
    }

    @Override
    public final Match doWork() {
        // Taken before any work so resolveMatch gets the start time of the scan rather than its
        // end.
        long scanTime = System.currentTimeMillis();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            AppReport report = new AppReport(pm, appInfo, 0);

            AppMatch appMatch = new AppMatch(packageName);
            appMatch.setMd5(report.getMd5());
            appMatch.setSha256(report.getSha256());

	    // Set from the SDK result; when true it both skips the cloud lookup below and turns off
	    // the sixth AI.scanApp argument.
	    boolean inWhitelist = false;
            try {
        ScanResult ultimo = SDK.scanFile(appInfo.publicSourceDir);
        if (ultimo != null) {
            final boolean drWebWhitelisted = ultimo.isInWhitelist;
            inWhitelist = drWebWhitelisted;
            if (!drWebWhitelisted) {
                // Only a non-CLEAN status from a non-whitelisted result counts as a detection;
                // each reported threat becomes a RuleTag named after the threat with type MALWARE.
                if (ultimo.status != ScanResult.ScanStatus.CLEAN) {

                    ArrayList<LifeRule.RuleTag> tags = new ArrayList<>();
                    for (ThreatInfo info : ultimo.threats) {
                        int category = info.category.ordinal();
                        tags.add(new LifeRule.RuleTag(info.name, AI.Type.MALWARE));
                    }

                    appMatch.raiseType(AI.Type.MALWARE);
                    // This generic name survives only when the SDK reports several threats; a
                    // single threat replaces it below.
                    appMatch.setMalwareName("Android Trojan/Malware");

                    // With one threat named X, the engine entry and the malware name both become
                    // X, and a generic malware tag is added unless X starts with "not a virus" in
                    // any case; with two threats the name stays generic, the engine records the
                    // first threat and both tags are added; with none, only a generic malware tag
                    // is added.
                    if (tags.size() > 0) {
                        appMatch.addEngine(appMatch.getSha256(), new Engine(Settings.getSignatureEngine2Version(context, false), tags.get(0).getId()));
                        if (tags.size() == 1) {
                                appMatch.setMalwareName(tags.get(0).getId());
                                if (!appMatch.getMalwareName().toLowerCase().startsWith("not a virus"))
                                    appMatch.addTag(LifeRule.RuleTag.createMalware());
                        } else {
                            for (LifeRule.RuleTag tag : tags) {
                                appMatch.addTag(tag);
                            }
                        }
                    } else {
                        appMatch.addTag(LifeRule.RuleTag.createMalware());
                    }
                }
            }
        }
            } catch (NoClassDefFoundError e) {
                    // If the SDK classes cannot be loaded, the error is logged and the scan
                    // continues with the AI and cloud steps, inWhitelist still false.
                    Utility.logException(e);
            }



            // Recorded so that a detection made only by the AI step is renamed, while a name set
            // by the SDK step is kept.
            boolean preAI = appMatch.isMalware();
            AI.scanApp(context.getPackageName(), report, appMatch, ai, cloud, !inWhitelist, AI.loadRules(context));
            if (appMatch.isMalware() && !preAI)
                appMatch.setMalwareName("AI Engine Detected");

            // A verdict or an SDK whitelist hit returns here, so no cloud lookup is made.
            if (appMatch.isMalware() || inWhitelist)
                return Scanner.resolveMatch(new Match(appMatch), scanTime);

            // hashes stays empty and is only passed through to the cloud call; the three maps
            // index OnlineHash entries by MD5, by SHA-256 and by package name, so a returned key
            // can be traced back to the entry that produced it.
            HashSet<DataHash> hashes = new HashSet<>();
            HashMap<String, HashSet<OnlineHash>> apkMD5 = new HashMap<>();
            HashMap<String, HashSet<OnlineHash>> apkSHA = new HashMap<>();
            HashMap<String, HashSet<OnlineHash>> apkName = new HashMap<>();
            OnlineHash onlineHash = new OnlineHash(appInfo.packageName, report.getSha256(), report.getMd5(), false);
            onlineHash.subName = appInfo.packageName;
            ScanUtils.addHash(apkMD5, report.getMd5(), onlineHash);
            ScanUtils.addHash(apkSHA, report.getSha256(), onlineHash);
            ScanUtils.addHash(apkName, packageName, onlineHash);
            // Any failure to open or walk the APK is printed, and the lookup proceeds with only
            // the whole-APK hashes and the package name.
            try (ZipFile zipFile = new ZipFile(new File(appInfo.publicSourceDir))) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    String zipEntryName = zipEntry.getName().toLowerCase();
                    // Empty entries and the engine library are skipped, e.g.
                    // lib/arm64-v8a/libdrweb-mobile-engine.so matches the suffix test; the name
                    // was lowercased, so both tests ignore case.
                    if (zipEntry.getSize() == 0 || zipEntryName.equalsIgnoreCase("libdrweb-mobile-engine.so") || zipEntryName.endsWith("/libdrweb-mobile-engine.so"))
                        continue;
                    // Only .dex, .so, .jar and .exe entries are hashed; assets/icon.png, for
                    // instance, is skipped.
                    if (!zipEntryName.endsWith(".dex") && !zipEntryName.endsWith(".so") && !zipEntryName.endsWith(".jar") && !zipEntryName.endsWith(".exe"))
                        continue;
                    try (InputStream is = zipFile.getInputStream(zipEntry);
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        OnlineHash onlineNestedHash = new OnlineHash(appInfo.packageName, report.getSha256(), report.getMd5(), false);
                        onlineNestedHash.subName = appInfo.packageName;
                        onlineNestedHash.subPath = zipEntry.getName();
                        // A missing digest falls back to an empty string, and such an entry is
                        // then left out of both maps.
                        HashMap<String, String> digest = ScanUtils.digestStream(new String[]{"MD5", "SHA-256"}, bis);
                        onlineNestedHash.subMd5 = digest.getOrDefault("MD5", "");
                        onlineNestedHash.subSha256 = digest.getOrDefault("SHA-256", "");
                        if (!onlineNestedHash.subMd5.isEmpty() && !onlineNestedHash.subSha256.isEmpty()) {
                            ScanUtils.addHash(apkMD5, onlineNestedHash.subMd5, onlineNestedHash);
                            ScanUtils.addHash(apkSHA, onlineNestedHash.subSha256, onlineNestedHash);
                        }
                    } catch (Throwable ignored) {
                        // unreadable entries are skipped
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Each returned entry maps a matched key to a malware name; the key is looked up in
            // the SHA-256 map first, then MD5, then package name, so a key found in more than one
            // map resolves to the first.
            Iterator<Map.Entry<String, String>> it = Cloud.checkKnownMalware(context, apkSHA.keySet(), apkMD5.keySet(), apkName.keySet(), hashes, "tag_packages_end").entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                HashSet<OnlineHash> objects;
                if (apkSHA.containsKey(key))
                    objects = apkSHA.get(key);
                else if (apkMD5.containsKey(key))
                    objects = apkMD5.get(key);
                else if (apkName.containsKey(key))
                    objects = apkName.get(key);
                else
                    objects = null;
                if (objects != null) {
                    for (OnlineHash hash : objects) {
                        // Every OnlineHash built in this class has file set to false, so this test
                        // skips none of them here.
                        if (hash.file)
                            continue;
                        AppMatch match = new AppMatch(hash.id);
                        // Entries for which hasSubHash is true get a malicious-content tag and a
                        // NestedFile with the member's path, SHA-256 and MD5; the rest get a plain
                        // malware tag.
                        match.addTag(hash.hasSubHash() ? LifeRule.RuleTag.createMaliciousContent() : LifeRule.RuleTag.createMalware());
                        match.raiseType(AI.Type.MALWARE);
                        match.setMalwareName(value);
                        match.setMd5(hash.md5);
                        match.setSha256(hash.sha256);
                        if (hash.hasSubHash()) {
                            AppMatch.NestedFile file = new AppMatch.NestedFile(hash.subPath, hash.subSha256, hash.subMd5);
                            match.getNestedFiles().add(file);
                        }
                        // Each hit is merged into the package's own AppMatch, so the single
                        // returned Match carries every cloud finding.
                        appMatch.merge(match);
                    }
                }
                // Removes the handled entry from the map returned by Cloud.checkKnownMalware.
                it.remove();
            }
            return Scanner.resolveMatch(new Match(appMatch), scanTime);
        } catch (PackageManager.NameNotFoundException ex) {
            // package not installed: no result
        } catch (Throwable e) {
            // Any other failure is logged and, like an uninstalled package, ends in null, which
            // thenDoUiRelatedWork ignores.
            Utility.logException(e);
        }
        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Match match) {
        // Null results from failed scans are dropped instead of being delivered.
        if (listener != null && match != null)
            listener.onPackageChanged(match);
    }

}
