/*
 * Handles a dialog button press by running one of six actions chosen by kind, each casting target
 * to the type it needs: step back in or close a path picker, open usage-access settings, open the
 * login screen, request device-admin rights, show progress before a delayed restart, or open
 * exact-alarm settings. The listener keeps no other state, so the kind and target set at
 * construction fully decide the outcome.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsGeneral;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.fileselector.FileSelectorAdapter;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorAdapter;
import com.renneza.antivirus.utility.dialog.CustomPathSelectDialog;
import com.renneza.module.myps.activity.MYPSLogin;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

/**
 * Dialog click listener that performs one of several actions, selected by {@code kind}.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 4 each have a case, and every other value falls to the
     * scan-settings branch.
     */
    public final int kind;
    /**
     * Must be of the type the chosen kind casts to, or onClick throws ClassCastException.
     */
    public final Object target;

    public DialogClickListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 0:
                CustomPathSelectDialog customPathSelectDialog = (CustomPathSelectDialog) obj;
                // A missing adapter is treated like an empty history, so the dialog closes instead
                // of dereferencing null.
                FileSelectorAdapter fileSelectorAdapter = customPathSelectDialog.fileSelector.adapter;
                // Dismiss when there is nothing to go back to, otherwise step back
                if (fileSelectorAdapter != null ? fileSelectorAdapter.history.isEmpty() : true) {
                    dialogInterface.dismiss();
                    return;
                } else {
                    customPathSelectDialog.fileSelector.goBack();
                    return;
                }
            case 1:
                Context context = ((ScreenProtectorAdapter) obj).context;
                try {
                    // A device without a handler for this settings screen throws, and the catch
                    // turns that into a generic error toast instead of a crash.
                    context.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                    return;
                } catch (Exception unused) {
                    ToastUtility.showToastSafely(context, context.getString(R.string.error_generic));
                    return;
                }
            case 2:
                Settings settings = (Settings) obj;
                settings.startActivityWithTransition(new Intent(settings, MYPSLogin.class).putExtra("mode_auth", true));
                return;
            case 3:
                SettingsGeneral settingsGeneral = (SettingsGeneral) obj;
                try {
                    Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                    intent.putExtra("android.app.extra.DEVICE_ADMIN", settingsGeneral.adminComponent);
                    intent.putExtra("android.app.extra.ADD_EXPLANATION", settingsGeneral.getString(NPFog.d(2102215862)));
                    // Request code 20 identifies this result when it comes back to the activity's
                    // onActivityResult.
                    settingsGeneral.startActivityForResult(intent, 20);
                    return;
                } catch (ActivityNotFoundException unused2) {
                    ToastUtility.showToastSafely(settingsGeneral, settingsGeneral.getString(R.string.error_generic));
                    return;
                }
            case 4:
                SettingsInApp settingsInApp = (SettingsInApp) obj;
                CustomProgressDialog customProgressDialog = new CustomProgressDialog(settingsInApp);
                customProgressDialog.setProgressMessage(settingsInApp.getString(NPFog.d(2102216436)));
                customProgressDialog.show();
                // new Handler() binds to the calling thread's looper, the one delivering this
                // click; after 1.5 seconds a kind-1 SettingsRunnable closes the task's activities
                // and starts the home screen while the progress dialog stays shown.
                new Handler().postDelayed(new SettingsRunnable(settingsInApp, 1), 1500L);
                return;
            default:
                SettingsScan settingsScan = (SettingsScan) obj;
                try {
                    // The package: URI points the settings screen at this app's own entry, for
                    // example package: followed by this package name; a missing screen only yields
                    // a toast.
                    settingsScan.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + settingsScan.getPackageName())));
                    return;
                } catch (ActivityNotFoundException unused3) {
                    ToastUtility.showToastSafely(settingsScan, settingsScan.getString(R.string.error_generic));
                    return;
                }
        }
    }
}
