/*
 * Scans one file on storage and reports a Match through a file-changed listener. doWork hashes the
 * file and returns null when no SHA-256 is available, while a known EICAR hash returns a malware
 * verdict at once. Otherwise SDK.scanFile checks the file, and if Android can parse it as a
 * package archive the AI rules run on it too. Without a verdict or whitelist hit, the file's
 * hashes, the hashes of selected entries inside APK or zip content, and any package name go to
 * Cloud.checkKnownMalware, and each reported hit is merged into the FileMatch before
 * Scanner.resolveMatch finishes the result.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import callback.FileChangedListener;

import com.drweb.engine.SDK;
import com.drweb.engine.ScanResult;
import com.drweb.engine.ThreatInfo;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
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

import net.dongliu.apk.parser.bean.ApkMeta;

class Scanner$3 extends UiRelatedTask<Match> {
    public final File file;
    public final Context context;
    public final boolean ai;
    public final boolean cloud;
    public final String path;
    public final Listener.FileChanged listener;

    /**
     * path is stored on every OnlineHash created here, while file is what gets hashed, scanned and
     * opened as a zip.
     */
    public Scanner$3(File file, Context context, boolean ai, boolean cloud, String path, FileChangedListener listener) {
        super();
        this.file = file;
        this.context = context;
        this.ai = ai;
        this.cloud = cloud;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public final Match doWork() {
        // Taken before any work so resolveMatch receives the start time of the scan.
        long scanTime = System.currentTimeMillis();
        final FileMatch fileMatch;
        File file;

        file = this.file;

        FileReport report = new FileReport(file);
        // Without a SHA-256 there is nothing to check, so the scan ends with null and no callback.
        if (report.getSha256() == null || report.getSha256().isEmpty())
            return null;
        fileMatch = new FileMatch(file);
        fileMatch.setMd5(report.getMd5());
        fileMatch.setSha256(report.getSha256());

        // withinPackage changes only once, after the SDK step, to the negation of inWhitelist, and
        // is then passed to the AI scan.
        boolean withinPackage = true;
	    boolean inWhitelist = false;

        // An EICAR hash skips the SDK, AI and cloud steps entirely.
        if (ScanService.EICAR_HASHES.contains(report.getSha256())) {
            fileMatch.updateType(AI.Type.MALWARE);
            fileMatch.setMalwareName("EICAR Testvirus (not-a-malware)");
            return Scanner.resolveMatch(new Match(fileMatch), scanTime);
        } else {
                
try {
        ScanResult ultimo = SDK.scanFile(file.getAbsolutePath());
        if (ultimo != null) {
            final boolean drWebWhitelisted = ultimo.isInWhitelist;
            inWhitelist = drWebWhitelisted;
            if (!drWebWhitelisted) {
                // A non-CLEAN, non-whitelisted result marks the file as malware even with an empty
                // threat list; unlike the package scan, no tag is added in that case.
                if (ultimo.status != ScanResult.ScanStatus.CLEAN) {

                    ArrayList<FileRule.RuleTag> tags = new ArrayList<>();
                    for (ThreatInfo info : ultimo.threats) {
                        int category = info.category.ordinal();
                        tags.add(new FileRule.RuleTag(info.name, AI.Type.MALWARE));
                    }

                    fileMatch.updateType(AI.Type.MALWARE);
                    fileMatch.setMalwareName("Trojan/Malware");

                    // The pname is set from apkMeta.a, or to an empty string when the report
                    // carries no ApkMeta.
                    ApkMeta apkMeta = report.getApk().apkMeta;
                    fileMatch.setPName(apkMeta == null ? "" : apkMeta.a);
                    // One threat named X sets the engine entry and malware name to X and adds a
                    // Malware tag unless X starts with "not a virus" in any case; several threats
                    // keep the generic name, record the first threat on the engine and add every
                    // threat tag.
                    if (tags.size() > 0) {
                        fileMatch.addEngine(fileMatch.getSha256(), new Engine(Settings.getSignatureEngine2Version(context, false), tags.get(0).getId()));
                        if (tags.size() == 1) {
                                fileMatch.setMalwareName(tags.get(0).getId());
                                if (!fileMatch.getMalwareName().toLowerCase().startsWith("not a virus"))
                                    fileMatch.addTag(new FileRule.RuleTag("Malware", AI.Type.MALWARE));
                        } else {
                            for (FileRule.RuleTag tag : tags) {
                                fileMatch.addTag(tag);
                            }
                        }
                    }
                }
            }
        }
} catch (NoClassDefFoundError e) {
        // Without the SDK classes the error is logged and the file still goes through the AI and
        // cloud steps.
        Utility.logException(e);
}



		    
            // A whitelisted file reaches the AI scan with this flag false.
            withinPackage = !inWhitelist;

            boolean preAI = fileMatch.isMalware();
            try {
                PackageManager pm = context.getPackageManager();
                String archiveFilePath = report.getAbsolutePath();
                // from API 28 on GET_SIGNING_CERTIFICATES is requested as well
                PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath, Build.VERSION.SDK_INT >= 28 ? 134241391 : 23663);
                // getPackageArchiveInfo gives null for anything Android cannot parse as a package,
                // and any exception is swallowed, so non-package files skip the AI step.
                if (packageInfo != null) {
                    // Set only when the archive parsed.
                    report.mimeType = "application/vnd.android.package-archive";
                    // The AppReport is built from the parsed PackageInfo together with the file
                    // report, and its package name becomes the match's pname.
                    AppReport appReport = new AppReport(pm, packageInfo, report);
                    fileMatch.setPName(appReport.getPackageName());
                    AI.scanAppWithFileMatch(context.getPackageName(), appReport, fileMatch, ai, cloud, withinPackage, AI.loadRules(context));
                    // As in the package scan, a name set by the SDK step is kept and only an
                    // AI-only detection is renamed.
                    if (fileMatch.isMalware() && !preAI)
                        fileMatch.setMalwareName("AI Engine Detected");
                }
            } catch (Exception ignored) {
            }
        }

        // A detection or whitelist hit returns here without any cloud lookup.
        if (fileMatch.isMalware() || inWhitelist)
            return Scanner.resolveMatch(new Match(fileMatch), scanTime);

        // hashes stays empty and is only passed on to the cloud call; the three maps index each
        // OnlineHash by MD5, SHA-256 and package name so a returned key leads back to its source.
        HashSet<DataHash> hashes = new HashSet<>();
        HashMap<String, HashSet<OnlineHash>> apkMD5 = new HashMap<>();
        HashMap<String, HashSet<OnlineHash>> apkSHA = new HashMap<>();
        HashMap<String, HashSet<OnlineHash>> apkName = new HashMap<>();
        // The whole file is always indexed by its MD5 and SHA-256; its OnlineHash has file set to
        // true, like every other one built in this class.
        OnlineHash onlineHash = new OnlineHash(path, report.getSha256(), report.getMd5(), true);
        ScanUtils.addHash(apkMD5, report.getMd5(), onlineHash);
        ScanUtils.addHash(apkSHA, report.getSha256(), onlineHash);

        // a plain zip is only walked when it was not already hashed as a package
        boolean apkEntriesHashed = false;
        // An .apk suffix or a zip, jar or package-archive MIME type lets the file be read as an
        // APK; its entries are walked only when the value read into packageName is non-empty, and
        // that value is also indexed for the cloud lookup.
        if (report.getAbsolutePath().toLowerCase().endsWith(".apk") || report.getMimeType().equals("application/zip") || report.getMimeType().equals("application/java-archive") || report.getMimeType().equals("application/vnd.android.package-archive")) {
            ApkMeta apkMeta = report.getApk().apkMeta;
            String packageName = apkMeta == null ? "" : apkMeta.a;
            if (!packageName.isEmpty()) {
                apkEntriesHashed = true;
                onlineHash.subName = packageName;
                ScanUtils.addHash(apkName, packageName, onlineHash);
                try (ZipFile zipFile = new ZipFile(file)) {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry zipEntry = entries.nextElement();
                        String zipEntryName = zipEntry.getName().toLowerCase();
                        // Only the last path segment is compared: for
                        // lib/x86/libdrweb-mobile-engine.so, lastIndexOf gives 7 and the substring
                        // is the bare library name; a name with no slash gives -1 + 1 = 0, so the
                        // whole name is compared.
                        if (zipEntry.getSize() == 0 || zipEntryName.substring(zipEntryName.lastIndexOf('/') + 1).equalsIgnoreCase("libdrweb-mobile-engine.so"))
                            continue;
                        // As in the package scan, only .dex, .so, .jar and .exe entries are
                        // hashed.
                        if (!zipEntryName.endsWith(".dex") && !zipEntryName.endsWith(".so") && !zipEntryName.endsWith(".jar") && !zipEntryName.endsWith(".exe"))
                            continue;
                        try (InputStream is = zipFile.getInputStream(zipEntry);
                             BufferedInputStream bis = new BufferedInputStream(is)) {
                            OnlineHash onlineNestedHash = new OnlineHash(path, report.getSha256(), report.getMd5(), true);
                            onlineNestedHash.subName = packageName;
                            onlineNestedHash.subPath = zipEntry.getName();
                            HashMap<String, String> digest = ScanUtils.digestStream(new String[]{"MD5", "SHA-256"}, bis);
                            // An empty digest keeps the entry out of both maps.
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
            }
        }
        // Covers a zip MIME type whose entries were not walked above, such as one where
        // packageName came out empty; a file that cannot be opened as a zip keeps only its own
        // hashes.
        if (!apkEntriesHashed && report.getMimeType().equals("application/zip")) {
            boolean isAPK = true;
            try (ZipFile zipFile = new ZipFile(file)) {
                // All three of AndroidManifest.xml, resources.arsc and classes.dex must exist at
                // the root for the archive to count as an APK; if any is missing, every non-empty
                // entry is hashed instead of only code files.
                if (zipFile.getEntry("AndroidManifest.xml") == null || zipFile.getEntry("resources.arsc") == null || zipFile.getEntry("classes.dex") == null)
                    isAPK = false;
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    String zipEntryName = zipEntry.getName().toLowerCase();
                    if (zipEntry.getSize() == 0 || zipEntryName.substring(zipEntryName.lastIndexOf('/') + 1).equalsIgnoreCase("libdrweb-mobile-engine.so"))
                        continue;
                    if (isAPK && !zipEntryName.endsWith(".dex") && !zipEntryName.endsWith(".so") && !zipEntryName.endsWith(".jar") && !zipEntryName.endsWith(".exe"))
                        continue;
                    try (InputStream is = zipFile.getInputStream(zipEntry);
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        // No subName is set here and nothing is added to the name map, so these
                        // entries can only be found by hash.
                        OnlineHash onlineNestedHash = new OnlineHash(path, report.getSha256(), report.getMd5(), true);
                        onlineNestedHash.subPath = zipEntry.getName();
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
            } catch (Throwable ignore) {
            }
        }


        // Keys are resolved against the SHA-256 map first, then MD5, then package name; each value
        // is the malware name reported for that key.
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
                    // Every OnlineHash built in this class has file set to true, so none is
                    // skipped here.
                    if (!hash.file)
                        continue;
                    // The match is built for the File named by hash.id, tagged as malicious
                    // content when hasSubHash is true and as Malware otherwise.
                    File o = new File(hash.id);
                    FileMatch match = new FileMatch(o);
                    match.addTag(hash.hasSubHash() ? FileRule.RuleTag.createMaliciousContent() : new FileRule.RuleTag("Malware", AI.Type.MALWARE));
                    match.updateType(AI.Type.MALWARE);
                    match.setMalwareName(value);
                    match.setMd5(hash.md5);
                    match.setSha256(hash.sha256);
                    // The pname is the key only when that key is present in the name map, e.g. a
                    // hit on the package name itself; a hit on a hash alone leaves it empty.
                    match.setPName(apkName.containsKey(key) ? key : "");

                    if (hash.hasSubHash()) {
                        AppMatch.NestedFile file1 = new AppMatch.NestedFile(hash.subPath, hash.subSha256, hash.subMd5);
                        match.getNestedFiles().add(file1);
                    }
                    // Every hit is folded into the scanned file's own FileMatch, which becomes the
                    // single returned result.
                    fileMatch.mergeFileMatch(match);
                }
            }
            // Removes the handled entry from the map the cloud call returned.
            it.remove();
        }
        return Scanner.resolveMatch(new Match(fileMatch), scanTime);
    }

    @Override
    public final void thenDoUiRelatedWork(Match match) {
        // Null results, such as from a file without a SHA-256, are not delivered.
        if (listener != null && match != null)
            listener.onFileChanged(match);
    }

}
