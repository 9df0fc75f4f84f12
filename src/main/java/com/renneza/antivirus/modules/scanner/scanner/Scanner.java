/*
 * Starts the three scan tasks on Needle background threads and holds finishMatch, the last step
 * that the file and package tasks pass their results through.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.SelfFakeAppListener;
import com.renneza.antivirus.modules.realtime.RealTimeListenerAdapter;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.service.BackgroundService;

import java.io.File;

import needle.Needle;

import unnamed.WorkCallbacks;

public class Scanner {

    /**
     * A match above SUSPICIOUS risk that the cloud whitelists is handled like a clean one: an app
     * match comes back cleared and a file match becomes null. A match at NONE risk skips the
     * whitelist query and ends the same way.
     */
    public static Match finishMatch(Context context, Match match, long scanStart) {
        // The cloud whitelist is only asked for risky matches other than the EICAR test file
        boolean notWhitelisted = true;
        if (match.getType().risk() > AI.Type.SUSPICIOUS.risk() && (!match.hasFileMatch() || !match.getFileMatch().getMalwareName().contains("EICAR Testvirus"))) {
            notWhitelisted = !Cloud.isWhitelisted(context, match.getSha256(), match.getPackageName(), match.getMatchName(), true);
        }
        if (notWhitelisted && match.getType().risk() > AI.Type.NONE.risk()) {
            match.setScanTime(scanStart);
            // The quarantine's result records whether this match changed its contents.
            boolean changed = Device.instance.getQuarantine().addMatch(match, true, true, true, true);
            match.setHasChanged(changed);
            return match;
        }

        if (match.hasAppMatch()) {
            // Here hasChanged is true when the key is still in quarantine, even though the app
            // itself is now cleared.
            match.setHasChanged(Device.instance.getQuarantine().find(match.getMatchKey()) != null);
            // The app match is lowered to NONE and reset before it is returned.
            match.getAppMatch().escalateType(AI.Type.NONE);
            match.getAppMatch().reset();
            return match;
        }
        if (match.hasFileMatch()) {
            // Clean or whitelisted file results are dropped, so FileScanTask sends no notification
            // for them.
            return null;
        }
        return match;
    }

    public static void scanOwnApp(Context context, SelfFakeAppListener scanTaskListener){
        Needle.onBackgroundThread()
                .withTaskType("real-time-app")
                .execute(new OwnAppScanTask(context, scanTaskListener));
    }

    public static void scanPackage(Context context, String packageName, boolean innerCheckData, boolean cloudData, RealTimeListenerAdapter appScanService) {
        Needle.onBackgroundThread()
                .withTaskType("real-time-app")
                .execute(new PackageScanTask(context, packageName, innerCheckData, cloudData, appScanService));
    }

    public static void scanFile(BackgroundService context, File file, boolean innerCheckData, boolean cloudData, WorkCallbacks callbacks) {
        // Example: a 3-byte file and a 50,000,000-byte file are both skipped, while sizes from 5
        // to 40,000,000 bytes are scanned. A missing file has length 0 and is skipped too.
        if (file.length() < 5 || file.length() > 40_000_000) {
            return;
        }
        String absolutePath = file.getAbsolutePath();
        // The test is case-sensitive and applies to the absolute path, so an .apk file outside
        // /storage/ is never scanned.
        if (absolutePath.endsWith(".apk") && !absolutePath.startsWith("/storage/")) {
            return;
        }
        Needle.onBackgroundThread()
                .withTaskType("real-time-file")
                .execute(new FileScanTask(file, context, innerCheckData, cloudData, absolutePath, callbacks));
    }
}
