/*
 * Click handler for the permission detail screen of an installed app. Type 0 opens the system
 * app-details settings page and any other type starts an uninstall request. Both act on the
 * package name in the screen's packageInfo.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.permission.PermissionAppDetail;
import com.renneza.module.myps.utils.ToastUtility;

public final class PermissionAppDetailClickListener implements View.OnClickListener {

    public final int type;
    public final PermissionAppDetail detail;

    public PermissionAppDetailClickListener(PermissionAppDetail permissionAppDetail, int type) {

        this.type = type;
        this.detail = permissionAppDetail;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        PermissionAppDetail detail = this.detail;
        switch (type) {
            case 0: {
                // Opens the system settings page of the app
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Uri.fromParts with a null fragment produces package:<name>, which the
                    // settings page uses to pick the app.
                    intent.setData(Uri.fromParts("package", detail.packageInfo.packageName, null));
                    detail.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Reached when no installed activity handles the settings intent; the user
                    // sees a generic error instead of a crash.
                    ToastUtility.showToastSafely(detail, detail.getString(R.string.error_generic));
                }
                return;
            }
            default: {
                // Asks the system to uninstall the app and report the result
                try {
                    Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE");
                    intent.setData(Uri.parse("package:" + detail.packageInfo.packageName));
                    // Asks the uninstaller to send back a result; launching through
                    // appSettingsLauncher rather than startActivity lets the detail screen receive
                    // it.
                    intent.putExtra("android.intent.extra.RETURN_RESULT", true);
                    detail.appSettingsLauncher.launch(intent);
                } catch (ActivityNotFoundException ex) {
                    // Reached when no activity on the device can handle the uninstall intent.
                    ToastUtility.showToastSafely(detail, detail.getString(R.string.error_generic));
                }
                return;
            }
        }
    }
}
