/*
 * Runs the AI app rules against this app's own installed package on a background thread and passes
 * any resulting Match to the listener's onPackageChanged. Unlike the other scan tasks, it skips
 * the signature scan, the cloud lookup and finishMatch.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renneza.antivirus.SelfFakeAppListener;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;

import needle.UiRelatedTask;

class OwnAppScanTask extends UiRelatedTask<Match> {
    public final Context context;
    public final SelfFakeAppListener scanTaskListener;

    public OwnAppScanTask(Context context, SelfFakeAppListener scanTaskListener) {
        this.context = context;
        this.scanTaskListener = scanTaskListener;
    }


    @Override
    public final Match doWork() {
        try {
            Context context = this.context;
            PackageManager packageManager = context.getPackageManager();
            AppReport appReport = new AppReport(packageManager, context.getApplicationInfo(), 0);
            AppMatch appMatch = new AppMatch(context.getPackageName());
            appMatch.setMd5(appReport.getMd5());
            appMatch.setSha256(appReport.getSha256());
            // Passes true for all three flags that the other tasks take from their arguments or
            // from the signature result.
            AI.applyAppRules(context.getPackageName(), appReport, appMatch, true, true, true, AI.loadLifeRules(context));
            return new Match(appMatch);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void thenDoUiRelatedWork(Match resultMatch) {
        if (resultMatch != null) {
            scanTaskListener.onPackageChanged(resultMatch);
        }
    }
}
