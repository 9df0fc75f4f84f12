/*
 * Dialog button handler for Home with two modes, set by which constructor is used: one carries an
 * activity result, the other a details row. Mode 0 shows the result dialog for request code 330
 * only. Mode 1 stores the row on Home and opens the system app details screen for its package.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Holds an ActivityResult in mode 0 and DetailsAdapter.Items in mode 1; onClick casts it to
     * match.
     */
    public final Object payload;
    public final int requestCode;
    public final Home home;

    public HomeDialogClickListener(Home home, int requestCode, ActivityResult result) {
        this.mode = 0;
        this.home = home;
        this.requestCode = requestCode;
        this.payload = result;
    }

    public HomeDialogClickListener(Home home, DetailsAdapter.Items items, int requestCode) {
        this.mode = 1;
        this.home = home;
        this.payload = items;
        this.requestCode = requestCode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        int requestCode = this.requestCode;
        Object payload = this.payload;
        Home home = this.home;
        switch (mode) {
            case 0: {
                ActivityResult result = (ActivityResult) payload;
                if (requestCode == 330) {
                    home.showResultDialog(home.appFragment.getAdapter(), requestCode, result.getResultCode());
                    return;
                }
                return;
            }
            default: {
                DetailsAdapter.Items items = (DetailsAdapter.Items) payload;
                home.pendingItems = items;
                // pendingFromDetails is true only for request code 320; for example, 330 stores
                // false. Both fields are set before the launch.
                home.pendingFromDetails = requestCode == 320;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI is built from the match key, so the key must be a package name
                // for the details screen to open.
                intent.setData(Uri.parse("package:" + items.match.getMatchKey()));
                intent.addFlags(8388608);
                home.settingsLauncher.launch(intent);
                return;
            }
        }
    }
}
