/*
 * Shared click listener for several screens. kind selects the action, and target holds the object
 * that action works on, so target must be of the type that kind expects or the cast in onClick
 * throws ClassCastException. The actions open in-app settings, forward a click to a switch or to a
 * view found by id, complete a worker future with success, open the store subscription page, show
 * a help page in a Custom Tab, leave a search mode and show a bottom sheet. For the immunity
 * screen, the listener also schedules DownloadSignWorker behind a rate limit kept in persisted
 * storage. Kinds outside 0 to 10 do nothing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.security.ActivityCameraAccess;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorAdapter;
import com.renneza.antivirus.service.worker.DownloadSignWorker;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.myps.activity.MYPSMain;
import com.renneza.module.myps.activity.MYPSPagerAdapter;
import com.renneza.module.myps.activity.MYPSRegister;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;

import np.NPFog;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; each value from 0 to 10 has its own action.
     */
    public final int kind;
    /**
     * Cast in onClick to the type the chosen kind expects: an activity, fragment, switch, future
     * completer or adapter.
     */
    public final Object target;

    public ClickActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 0:
                ActivityBreaches activityBreaches = (ActivityBreaches) obj;
                // Opens the settings screen using the activity's own transition.
                activityBreaches.startActivityWithTransition(new Intent((Context) activityBreaches, SettingsInApp.class));
                return;
            case 1:
                ActivityCameraAccess activityCameraAccess = (ActivityCameraAccess) obj;
                activityCameraAccess.startActivityWithTransition(new Intent((Context) activityCameraAccess, SettingsInApp.class));
                return;
            case 2:
                ((SwitchCompat) obj).performClick();
                return;
            case 3:
                ActivityImmunity activityImmunity = (ActivityImmunity) obj;
                // The view is disabled before any work so repeated taps are ignored; only the
                // rate-limit rejection below enables it again.
                if (view.isEnabled()) {
                    view.setEnabled(false);
                    // Past manual check times in epoch milliseconds, newest first, as this branch
                    // stores them.
                    ArrayList<Long> scanTimes = activityImmunity.tinyDB.getLongList("key_last_entry_scan_list");
                    int i7 = 0;
                    int i8 = 0;
                    while (true) {
                        // Counts entries from the last 600000 ms (10 minutes), looking at the
                        // newest five at most; a count of 3 rejects the request. Example: entries
                        // from 1, 4 and 8 minutes ago reach 3 at the third entry, so the toast is
                        // shown and nothing is scheduled.
                        if (i8 < Math.min(scanTimes.size(), 5)) {
                            if (System.currentTimeMillis() - scanTimes.get(i8).longValue() <= 600000) {
                                i7++;
                            }
                            if (i7 >= 3) {
                                view.setEnabled(true);
                                ToastUtility.showToastSafely(activityImmunity, activityImmunity.getString(NPFog.d(2102216626)));
                                return;
                            } else {
                                i8++;
                            }
                        } else {
                            // The new time goes first so the list stays newest first, and the list
                            // is capped at 10 entries by dropping the oldest.
                            scanTimes.add(0, Long.valueOf(System.currentTimeMillis()));
                            if (scanTimes.size() > 10) {
                                scanTimes.remove(scanTimes.size() - 1);
                            }
                            activityImmunity.tinyDB.putList("key_last_entry_scan_list", scanTimes);
                            Logfile.addEvent(activityImmunity, activityImmunity.getString(NPFog.d(2102215828)));
                            ToastUtility.showToast(activityImmunity, activityImmunity.getString(NPFog.d(2102216007)) + "...");
                            DownloadSignWorker.scheduleCheck(true, false, ExistingWorkPolicy.REPLACE);
                            return;
                        }
                    }
                }
                return;
            case 4:
                ((CallbackToFutureAdapter.Completer) obj).set(ListenableWorker.Result.success());
                return;
            case 5:
                MYPSMain mYPSMain = (MYPSMain) obj;
                Object tag = view.getTag();
                // Only a view tagged with Boolean true opens the page; a null or false tag does
                // nothing, and a tag of any other type throws ClassCastException.
                if (tag != null && ((Boolean) tag).booleanValue()) {
                    try {
                        // Opens the store's subscription management page for this package; if no
                        // activity can handle it, the error toast is shown instead.
                        mYPSMain.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?package=" + mYPSMain.getPackageName())));
                        return;
                    } catch (Exception e) {
                        ToastUtility.showToastSafely(mYPSMain, mYPSMain.getString(R.string.toast_email_reset_error));
                        return;
                    }
                }
                return;
            case 6:
                MYPSPagerAdapter.Licenses licenses = (MYPSPagerAdapter.Licenses) obj;
                CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
                // OR with 0xff000000 sets the alpha byte to full so the toolbar color is opaque,
                // e.g. 0x80123456 becomes 0xff123456.
                builder.setToolbarColor(ContextCompat.getColor(licenses.requireContext(), R.color.account_link) | 0xff000000);
                builder.setSecondaryToolbarColor(ContextCompat.getColor(licenses.requireContext(), R.color.account_link) | 0xff000000);
                CustomTabsIntent.Builder builder2 = new CustomTabsIntent.Builder();
                builder2.setShowTitle(true);
                builder2.setDefaultColorSchemeParams(builder.build());
                builder2.enableUrlBarHiding();
                builder2.setStartAnimations(licenses.requireContext(), 2130771984, 2130771985);
                builder2.setExitAnimations(licenses.requireContext(), 2130771984, 2130771985);
                builder2.addDefaultShareMenuItem();
                try {
                    // Tries a Custom Tab first, then a plain VIEW intent, and shows a toast only
                    // when neither can be handled.
                    builder2.build().launchUrl(licenses.requireContext(), Uri.parse("https://www.vendor.example/en/faq/how-do-i-connect-my-apps-with-my-account"));
                    return;
                } catch (ActivityNotFoundException e2) {
                    try {
                        licenses.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/en/faq/how-do-i-connect-my-apps-with-my-account")));
                        return;
                    } catch (ActivityNotFoundException e3) {
                        ToastUtility.showToastSafely(licenses.requireContext(), licenses.getString(R.string.toast_email_reset_error));
                        return;
                    }
                }
            case 7:
                MYPSRegister mYPSRegister = (MYPSRegister) obj;
                // Forwards the click to a view of the register screen, found by id.
                mYPSRegister.findViewById(NPFog.d(2102805767)).performClick();
                return;
            case 8:
                PermissionByRisk permissionByRisk = (PermissionByRisk) obj;
                permissionByRisk.updateSearchMode(false);
                return;
            case 9:
                ScreenProtectorAdapter screenProtectorAdapter = (ScreenProtectorAdapter) obj;
                // A new dialog is built on each click, so each tap shows a fresh sheet.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(screenProtectorAdapter.context, R.style.BottomSheetDialogTheme);
                bottomSheetDialog.setContentView(NPFog.d(2102609323));
                bottomSheetDialog.setOnShowListener(new BottomSheetShowListener(7, screenProtectorAdapter));
                MainButton mainButton = (MainButton) bottomSheetDialog.findViewById(NPFog.d(2102806445));
                mainButton.setText(screenProtectorAdapter.context.getString(NPFog.d(2102216316)));
                // Padding of 15 dp left and right and 10 dp top and bottom, converted to pixels
                // for this context.
                mainButton.setContentPadding(Utility.dpToPx(screenProtectorAdapter.context, 15.0d), Utility.dpToPx(screenProtectorAdapter.context, 10.0d), Utility.dpToPx(screenProtectorAdapter.context, 15.0d), Utility.dpToPx(screenProtectorAdapter.context, 10.0d));
                mainButton.setOnClickListener(new NavigationClickListener(2));
                bottomSheetDialog.show();
                return;
            case 10:
                ((SwitchMaterial) obj).performClick();
                return;
        }
    }
}
