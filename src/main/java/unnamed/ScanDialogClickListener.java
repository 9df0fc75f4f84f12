/*
 * Dialog click listener for Home with two modes: mode 0 advances the files fragment's adapter to
 * its next item, and any other mode stops a running scan. Stopping uses the bound ScanService when
 * present. Otherwise it broadcasts a cancel intent and shows results built from the current safe
 * and warning counts.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;


public final class ScanDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Home home;

    public ScanDialogClickListener(Home home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch ((this.mode)) {
            case 0: {
                final Home home = this.home;
                final int DEFAULT_FLAG = Home.DEFAULT_FLAG;
                // Any Throwable, such as a null fragment or adapter, is swallowed, so the click
                // simply does nothing.
                try {
                    home.filesFragment.getAdapter().processNext();
                    return;
                } catch (Throwable unused) {
                    return;
                }
            }
            default: {
                final int DEFAULT_FLAG = Home.DEFAULT_FLAG;
                final long currentTimeMillis = System.currentTimeMillis();
                final Home home2 = this.home;
                home2.showProgressDialog(currentTimeMillis);
                final ScanService scanService = home2.scanService;
                if (scanService != null)
                    scanService.cancelScan();
                else {
                    final Home home3 = home2;
                    // setPackage limits delivery to receivers in this app's own package.
                    home3.sendBroadcast(new Intent("com.renneza.antivirus.cancel_live_scan").setPackage(home3.getPackageName()));
                    home2.showScanResult(home2.safeCountText.getText().toString(), home2.warningCountText.getText().toString(), 0L, true);
                }
                return;
            }
        }
    }
}
