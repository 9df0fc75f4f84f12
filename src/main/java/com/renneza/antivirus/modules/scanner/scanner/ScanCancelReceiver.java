/*
 * Keeps the service it was built with and forwards every broadcast it receives to that service's
 * cancelScan. It does not read the intent or the context.
 */
package com.renneza.antivirus.modules.scanner.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the cancel action from the scan notification.
 */
class ScanCancelReceiver extends BroadcastReceiver {

    public final ScanService service;

    public ScanCancelReceiver(ScanService scanService) {
        super();
        service = scanService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.cancelScan();
    }
}
