/*
 * When clicked, refreshes the service's running, notify and cloud flags from settings, then starts
 * a new ScanQueueTask for the service on a Needle background executor. Tasks of the "scan-root"
 * type run one at a time, in order.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.view.View;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.activity.settings.Settings;

import needle.BackgroundThreadExecutor;
import needle.Needle;

public final class ScanStartListener implements View.OnClickListener {
    public final ScanService service;

    public ScanStartListener(ScanService scanService) {
        this.service = scanService;
    }

    @Override
    public final void onClick(View view) {
        ScanService scanService = this.service;
        scanService.running.set(Settings.isFakeAppDetected(scanService));
        this.service.notifyEnabled.set(CheckActivity.isNotifyEnabled(this.service));
        this.service.cloudEnabled.set(CheckActivity.isCloudEnabled(this.service));
        // The new task replaces any task already held in scanTask, and the same instance is then
        // executed.
        this.service.scanTask = new ScanQueueTask(this.service);
        BackgroundThreadExecutor executor = Needle.onBackgroundThread();
        executor.withTaskType("scan-root");
        executor.serially();
        executor.execute(this.service.scanTask);
    }
}
