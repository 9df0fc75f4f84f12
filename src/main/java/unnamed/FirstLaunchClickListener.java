/*
 * Handles two click actions selected by kind. Kind 0 drives the first-launch pager: it clears the
 * firstLaunch flag, gates page 0 on storage access, lets page 1 skip forward or leave, and records
 * policy acceptance on page 2 before opening Home. Any other kind shows an informational dialog on
 * Home whose message depends on skipToEnd. onClick casts activity to ActivityFirstlaunch for kind
 * 0 and to Home otherwise, so each instance must be built with the matching activity.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityFirstlaunch;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.module.myps.utils.CustomDialog;

import needle.Needle;

import np.NPFog;

public final class FirstLaunchClickListener implements View.OnClickListener {
    public final int kind;
    public final boolean skipToEnd;
    public final AppCompatActivity activity;

    public FirstLaunchClickListener(final AppCompatActivity activity, final boolean skipToEnd, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.skipToEnd = skipToEnd;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0:
                final ActivityFirstlaunch activityFirstlaunch = (ActivityFirstlaunch)this.activity;
                final boolean skipToEnd = this.skipToEnd;
                final int startPage = ActivityFirstlaunch.startPage;
                // Every kind-0 click stores firstLaunch as false before the current page is
                // checked, including clicks that only move the pager.
                activityFirstlaunch.tinyDB.putBoolean2("firstLaunch", false);
                // On page 0, granted storage access either jumps to page 2 (when skipToEnd is set)
                // or leaves for Home. Without access, the pager only moves to page 1.
                if (activityFirstlaunch.viewPager.getCurrentItem() == 0) {
                    // API 30 and above use the all-files check. A false result there falls through
                    // to the page advance below rather than into the else-if.
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (AndroidApiHelper.isExternalStorageManager()) {
                            if (skipToEnd) {
                                activityFirstlaunch.viewPager.setCurrentItem(2);
                            }
                            else {
                                activityFirstlaunch.openHome(true);
                            }
                            return;
                        }
                    }
                    else if (FileHelper.hasStoragePermission(activityFirstlaunch)) {
                        if (skipToEnd) {
                            activityFirstlaunch.viewPager.setCurrentItem(2);
                        }
                        else {
                            activityFirstlaunch.openHome(true);
                        }
                        return;
                    }
                    final ViewPager2 viewPager = activityFirstlaunch.viewPager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                else if (activityFirstlaunch.viewPager.getCurrentItem() == 1) {
                    if (skipToEnd) {
                        final ViewPager2 viewPager2 = activityFirstlaunch.viewPager;
                        viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1);
                    }
                    else {
                        activityFirstlaunch.openHome(true);
                    }
                }
                else if (activityFirstlaunch.viewPager.getCurrentItem() == 2) {
                    // Only page 2 stores policy_accepted and queues PreferenceMigrationTask on a
                    // Needle background thread before Home opens.
                    activityFirstlaunch.tinyDB.putBoolean2("policy_accepted", true);
                    final Device instance = Device.instance;
                    // getClass() throws NullPointerException here if Device.instance is null,
                    // before the task is queued.
                    instance.getClass();
                    Needle.onBackgroundThread().execute(new PreferenceMigrationTask(instance, 0));
                    activityFirstlaunch.openHome(true);
                }
                break;
            default:
                final Home home = (Home)this.activity;
                final boolean skipToEnd2 = this.skipToEnd;
                final CustomDialog dialog = new CustomDialog(home);
                dialog.setTitleRes(R.string.scan_type_deep);
                int textRes;
                // skipToEnd selects the deep-scan text; otherwise a different string resource is
                // shown.
                if (skipToEnd2) {
                    textRes = R.string.scan_deep_text;
                }
                else {
                    textRes = NPFog.d(2102216346);
                }
                dialog.setMessageText(home.getString(textRes));
                dialog.setNegativeButtonRes(android.R.string.ok, null);
                dialog.show();
                break;
        }
    }
}
