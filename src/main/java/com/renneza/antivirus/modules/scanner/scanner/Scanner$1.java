/*
 * Scans the app's own installed package in the background: it builds an AppReport for the calling
 * context's package, copies its MD5 and SHA-256 into an AppMatch, runs AI.scanApp over it with
 * loaded rules, and wraps the result in a Match. doWork produces that Match, or null if any step
 * throws, and thenDoUiRelatedWork passes a non-null result to the listener.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.PurchaseCheckListener;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.utility.Listener;

import needle.UiRelatedTask;

class Scanner$1 extends UiRelatedTask<Match> {
    public final Listener.PackageChanged listener;
    public final Context context;

    public Scanner$1(Device deviceVar, PurchaseCheckListener listener) {
        super();
        this.context = deviceVar;
        this.listener = listener;
    }

    @Override
    public final Match doWork() {
        Match match = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            AppReport report = new AppReport(packageManager, applicationInfo, 0);


            AppMatch appMatch = new AppMatch(context.getPackageName());
            appMatch.setMd5(report.getMd5());
            appMatch.setSha256(report.getSha256());

            // All three flags are passed as true here, while the package and file scans take them
            // from their own fields and from the whitelist result.
            AI.scanApp(context.getPackageName(), report, appMatch, true, true, true, AI.loadRules(context));

            match = new Match(appMatch);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return match;
    }

    @Override
    public final void thenDoUiRelatedWork(Match match) {
        if (listener != null && match != null) {
            listener.onPackageChanged(match);
        }
    }

}
