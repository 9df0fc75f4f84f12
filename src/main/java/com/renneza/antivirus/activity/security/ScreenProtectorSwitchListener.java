/*
 * Handles taps on the screen-protector switch. It checks three things in order: that the feature
 * is unlocked, then overlay permission, then usage-stats permission. The first failing check
 * unchecks the switch and either opens SettingsInApp or shows a dialog leading to the matching
 * system settings, with nothing stored. Only when all checks pass does it update the views, store
 * "screen_protector", post "event_update_screen_protection" and write a log entry.
 */
package com.renneza.antivirus.activity.security;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.CustomDialog;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

public final class ScreenProtectorSwitchListener implements View.OnClickListener {
    public final ActivityScreenProtector activity;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView list;

    public ScreenProtectorSwitchListener(final ActivityScreenProtector activity, final RecyclerView list, final SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.list = list;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onClick(final View view) {
        // A locked feature cannot be turned on: the switch is reverted and the in-app settings
        // screen opens.
        if (!activity.unlocked) {
            activity.protectorSwitch.setChecked(false);
            activity.startActivityWithTransition(new Intent(activity, SettingsInApp.class));
            return;
        }

        // Overlay permission is checked before usage access, so a single tap shows at most one
        // dialog.
        boolean hasPermission = Settings.canDrawOverlays(activity);
        if (!hasPermission) {
            activity.protectorSwitch.setChecked(false);
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setMessageText(activity.getString(R.string.screen_protector_permission_needed));
            dialog.setTitleText(activity.getString(NPFog.d(2102216363)));

            dialog.setNegativeButton(activity.getString(R.string.action_open_settings), new ActivityScreenProtector.SettingsListener(activity));
            // The cancel button has no listener, so it only closes the dialog.
            dialog.setPrimaryButton(activity.getString(android.R.string.cancel), null);

            dialog.show();
            return;
        } else {
            hasPermission = Utility.hasUsageStatsPermission(activity);
            if (!hasPermission) {
                activity.protectorSwitch.setChecked(false);
                CustomDialog dialog = new CustomDialog(activity);
                dialog.setMessageText(activity.getString(R.string.screen_protector_permission_needed));
                dialog.setTitleText(activity.getString(NPFog.d(2102216509)));

                dialog.setNegativeButton(activity.getString(R.string.action_open_settings), new ActivityScreenProtector.UsageListener(activity));
                dialog.setPrimaryButton(activity.getString(android.R.string.cancel), null);

                dialog.show();
                return;
            } else {
                // When checked and not infoOnly, the list and refresh layout show. When checked
                // and infoOnly, only the info view shows. When unchecked, all three are hidden and
                // the remaining view is shown.
                list.setVisibility(activity.protectorSwitch.isChecked() && !activity.infoOnly ? View.VISIBLE : View.GONE);
                refreshLayout.setVisibility(activity.protectorSwitch.isChecked() && !activity.infoOnly ? View.VISIBLE : View.GONE);
                activity.findViewById(NPFog.d(2102806506)).setVisibility(activity.protectorSwitch.isChecked() && activity.infoOnly ? View.VISIBLE : View.GONE);
                activity.findViewById(NPFog.d(2102806495)).setVisibility(activity.protectorSwitch.isChecked() ? View.GONE : View.VISIBLE);

                // The setting is stored after the views are updated, and the event lets other
                // components pick up the new setting.
                activity.tinyDB.putBoolean2("screen_protector", activity.protectorSwitch.isChecked());
                EventBus.getDefault().post(new MessageEvent("event_update_screen_protection"));
                Logfile.addEvent(activity, activity.getString(activity.protectorSwitch.isChecked() ? R.string.x_enabled : NPFog.d(2102215826)));
            }
        }
    }
}
