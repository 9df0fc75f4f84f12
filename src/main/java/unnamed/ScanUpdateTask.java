package unnamed;

import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scanner.utility.Progress;

import java.lang.ref.WeakReference;

/**
 * Main-thread update of the bound Home screen with the scan's current item, percentage and the
 * counts of scanned apps and files. Does nothing while no Home is bound or once the scan has ended.
 */
public final class ScanUpdateTask implements Runnable {
    public final int kind;
    public final ScanService service;

    public ScanUpdateTask(int kind, ScanService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        ScanService service = this.service;
        WeakReference homeRef = service.homeRef;
        Home home = homeRef == null ? null : (Home) homeRef.get();
        if (home == null || service.finishRequested.get()) return;
        Progress.PreItemScan current = service.preItemProgress;
        // lastPercent starts at -1 before the first computation.
        long percent = Math.max(service.lastPercent.get(), 0L);
        home.showScanProgress(current == null ? "" : current.path, String.valueOf(percent),
                service.scannedApps.get(), service.scannedFiles.get(), service.startRealtime);
    }
}
