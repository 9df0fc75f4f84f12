/*
 * Handles three clicks on the in-app settings screen by mode. Mode 0 hides a view and then runs
 * SettingsRunnable mode 0 after a short delay. Mode 1 shares the app. Every other mode opens the
 * subscription management page for this package in a viewer app, and shows a toast when that
 * fails.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

public final class SettingsClickListener2 implements View.OnClickListener {
    public final SettingsInApp settingsApp;
    public final int mode;
    public SettingsClickListener2(SettingsInApp settingsApp, int mode) {
        this.mode = mode;
        this.settingsApp = settingsApp;
    }
    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SettingsInApp settingsApp = this.settingsApp;
        switch (mode) {
            case 0:
                settingsApp.findViewById(NPFog.d(2102806231)).setVisibility(View.GONE);
                // A Handler made without a Looper binds to the calling thread's looper, so the
                // delayed runnable runs on the thread that got the click 250 ms later.
                new Handler().postDelayed(new SettingsRunnable(settingsApp, 0), 250L);
                break;
            case 1:
                Utility.shareApp(settingsApp);
                break;
            default:
                try {
                    // The package name is appended to the query string, so the page opens for this
                    // app's subscriptions.
                    settingsApp.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?package=" + settingsApp.getPackageName())));
                } catch (Exception ex) {
                    // This catches the failure when no installed app can handle the intent, and
                    // shows a toast instead of crashing.
                    ToastUtility.showToastSafely(settingsApp, settingsApp.getString(NPFog.d(2102216624)));
                }
                break;
        }
    }
}
