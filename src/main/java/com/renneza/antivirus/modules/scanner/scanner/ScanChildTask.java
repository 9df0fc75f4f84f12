/*
 * Each child runs on a pool thread and drains the service's shared pendingItems queue, sending
 * ApplicationInfo items to scanApp and path strings to scanFile. Both scans build a report with
 * hashes and let the signature engine judge the item first. They then apply the rule sets the
 * queue task stored on the service and choose the malware name last. Results update the service's
 * shared atomic counters and reach it through onItemScanned or updateProgress. A normal end and a
 * cancel both call finishChild.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drweb.engine.SDK;
import com.drweb.engine.ScanResult;
import com.drweb.engine.ThreatInfo;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.modules.scanner.utility.Engine;
import com.renneza.antivirus.modules.scanner.utility.Progress;
import com.renneza.antivirus.modules.scanner.utility.UiRelatedCancelableProgressTask;

import java.io.File;
import java.util.ArrayList;

import org.apache.tika.Tika;

/**
 * One scan child: takes items from the service queue until it is empty or the scan is cancelled.
 * Apps go through the engine, the life rules and the cloud answers gathered by the root task;
 * files through trusted hashes, the engine, the life rules (APKs) and the file rules. Each result
 * goes to onItemScanned, which quarantines or clears it. The last child to end finishes the scan.
 */
class ScanChildTask extends UiRelatedCancelableProgressTask<Object, Progress.PostItemScan> {

    public final ScanService service;
    /**
     * Each child has its own Tika instance, which is passed to every file report for MIME
     * detection.
     */
    public final Tika tika = new Tika();
    // Rule tiers, as the real-time scans pass them
    public boolean isPro;
    public boolean isGov;

    public ScanChildTask(ScanService scanService) {
        super();
        service = scanService;
    }

    @Override
    public final Object doWork() {
        // The tiers are read once when the child starts, so a change during the scan does not
        // reach the items this child takes.
        isPro = CheckActivity.isPremium(service);
        isGov = CheckActivity.isExtendedScan(service);
        Object item;
        // The cancel check comes before poll, so a cancelled child stops without taking another
        // item off the queue.
        while (!isCanceled() && (item = service.pendingItems.poll()) != null) {
            Match match = null;
            try {
                if (item instanceof ApplicationInfo) {
                    ApplicationInfo app = (ApplicationInfo) item;
                    service.onItemStarting(new Progress.PreItemScan(app.packageName));
                    match = scanApp(app);
                    service.scannedApps.incrementAndGet();
                } else {
                    // Anything that is not an ApplicationInfo is cast to a path string; any other
                    // type would throw here and be caught below.
                    String path = (String) item;
                    service.onItemStarting(new Progress.PreItemScan(path));
                    match = scanFile(new File(path));
                    service.scannedFiles.incrementAndGet();
                }
            } catch (Throwable t) {
                // A failed scan leaves match null and skips the scannedApps or scannedFiles
                // increment, but processedCount still counts the item, so progress can reach the
                // total.
                t.printStackTrace();
            }
            service.processedCount.incrementAndGet();
            if (match != null) {
                // The last flag is true when the match's type has a higher risk than Type.NONE. A
                // null match, such as a file without a SHA-256, only refreshes progress.
                service.onItemScanned(new Progress.PostItemScan(match, isCanceled(), match.getType().risk() > AI.Type.NONE.risk()));
            } else {
                service.updateProgress(false);
            }
        }
        return null;
    }

    @Override
    public final void thenDoUiRelatedWork(Object result) {
        finishChild();
    }

    @Override
    public final void onCanceled() {
        finishChild();
    }

    /**
     * Runs on the main thread; the last child to end shuts the scan down.
     */
    public final void finishChild() {
        // Removal comes before the emptiness check, so the child that empties the list calls
        // shutdownScan unless finishRequested is already set.
        service.runningChildren.remove(this);
        if (service.runningChildren.isEmpty() && !service.finishRequested.get()) {
            service.shutdownScan();
        }
    }

    public final Match scanApp(ApplicationInfo app) throws PackageManager.NameNotFoundException {
        PackageManager pm = service.getPackageManager();
        // The report gives the hashes the match carries and is also passed to the rule step; a
        // NameNotFoundException propagates to doWork.
        AppReport report = new AppReport(pm, app, 0);
        AppMatch appMatch = new AppMatch(app.packageName);
        appMatch.setMd5(report.getMd5());
        appMatch.setSha256(report.getSha256());

        boolean isInWhitelist = false;
        try {
            // The engine scans the installed APK at publicSourceDir. Any throw is swallowed, which
            // leaves the match unflagged and isInWhitelist false.
            ScanResult result = SDK.scanFile(app.publicSourceDir);
            if (result != null) {
                isInWhitelist = result.isInWhitelist;
                // An engine whitelist hit suppresses this detection and the cloud result below,
                // and the negated flag is passed to the rules.
                if (!isInWhitelist && result.status != ScanResult.ScanStatus.CLEAN) {
                    ArrayList<LifeRule.RuleTag> tags = new ArrayList<>();
                    for (ThreatInfo threat : result.threats) {
                        tags.add(new LifeRule.RuleTag(threat.name, AI.Type.MALWARE));
                    }
                    appMatch.escalateType(AI.Type.MALWARE);
                    appMatch.setMalwareName("Android Trojan/Malware");
                    // The engine record keeps only the first threat's id. Example: one threat
                    // gives that threat's name as the malware name, plus a generic malware tag
                    // unless the name begins with "not a virus". Two threats keep the generic name
                    // and add both threat tags.
                    if (tags.size() > 0) {
                        appMatch.addEngine(appMatch.getSha256(), new Engine(Settings.getSignatureEngineVersion(service, false), tags.get(0).getId()));
                        if (tags.size() == 1) {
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
        } catch (Throwable ignored) {
        }

        // contained records whether the engine already flagged the app, so the name is replaced
        // only when the rules alone produced the detection; an engine name is kept.
        boolean contained = appMatch.isMalware();
        AI.applyAppRules(service.getPackageName(), report, appMatch, isPro, isGov, !isInWhitelist, service.lifeRules);
        if (appMatch.isMalware() && !contained)
            appMatch.setMalwareName("AI Engine Detected");

        // The root task asked the cloud about every package once; a hit names the malware.
        Object cloudName = service.cloudResults.get(app.packageName);
        // A cloud hit is merged as a separate malware match into the engine and rule result, and a
        // whitelisted app ignores it.
        if (!isInWhitelist && cloudName != null) {
            AppMatch cloudMatch = new AppMatch(app.packageName);
            cloudMatch.addTag(LifeRule.RuleTag.createMalwareTag());
            cloudMatch.escalateType(AI.Type.MALWARE);
            cloudMatch.setMalwareName(cloudName.toString());
            appMatch.merge(cloudMatch);
        }
        return new Match(appMatch);
    }

    public final Match scanFile(File file) {
        // Deep and customDeep scans pass deep=true to the file report, and the other types pass
        // false.
        boolean deep = service.scanType == ScanService.Type.deep || service.scanType == ScanService.Type.customDeep;
        FileReport report = new FileReport(file, deep);
        // A file without a SHA-256 gets no match and is only counted as processed.
        if (report.getSha256() == null || report.getSha256().isEmpty()) {
            return null;
        }
        FileMatch fileMatch = new FileMatch(file);
        fileMatch.setMd5(report.getMd5());
        fileMatch.setSha256(report.getSha256());

        // The EICAR test file is tagged as malware so that it gets quarantined.
        if (ScanService.trustedHashes.contains(report.getSha256())) {
            fileMatch.raiseType(AI.Type.MALWARE);
            fileMatch.setMalwareName("EICAR Testvirus (not-a-malware)");
            return new Match(fileMatch);
        }

        boolean isInWhitelist = false;
        try {
            ScanResult result = SDK.scanFile(file.getAbsolutePath());
            if (result != null) {
                isInWhitelist = result.isInWhitelist;
                // This is the same handling as in scanApp, but with file rule tags and a generic
                // "Trojan/Malware" name.
                if (!isInWhitelist && result.status != ScanResult.ScanStatus.CLEAN) {
                    ArrayList<FileRule.RuleTag> tags = new ArrayList<>();
                    for (ThreatInfo threat : result.threats) {
                        tags.add(new FileRule.RuleTag(threat.name, AI.Type.MALWARE));
                    }
                    fileMatch.raiseType(AI.Type.MALWARE);
                    fileMatch.setMalwareName("Trojan/Malware");
                    if (tags.size() > 0) {
                        fileMatch.addEngine(fileMatch.getSha256(), new Engine(Settings.getSignatureEngineVersion(service, false), tags.get(0).getId()));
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
        } catch (Throwable ignored) {
        }

        // The MIME type is detected on the report before the report goes to the rule steps.
        report.detectMimeType(tika);
        boolean contained = fileMatch.isMalware();
        try {
            // Only names ending in .apk are parsed as archives, with a different flag set from API
            // 28 on. An unparsable archive gives null and skips the life rules, and an exception
            // is ignored, so the file rules still run.
            if (file.getName().toLowerCase().endsWith(".apk")) {
                PackageManager pm = service.getPackageManager();
                PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), Build.VERSION.SDK_INT >= 28 ? 134241391 : 23663);
                if (packageInfo != null) {
                    AppReport appReport = new AppReport(pm, packageInfo, report);
                    fileMatch.setPName(appReport.getPackageName());
                    AI.applyFileLifeRules(service.getPackageName(), appReport, fileMatch, isPro, isGov, !isInWhitelist, service.lifeRules);
                }
            }
        } catch (Exception ignored) {
        }
        // File rules run for every hashed file, whatever the APK step did.
        AI.applyFileRules(report, fileMatch, isPro, isGov, service.fileRules);
        if (fileMatch.isMalware() && !contained)
            fileMatch.setMalwareName("AI Engine Detected");
        return new Match(fileMatch);
    }
}
