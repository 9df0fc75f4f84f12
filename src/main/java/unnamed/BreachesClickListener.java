/*
 * One click listener shared by two screens, with the branch chosen by the type given at
 * construction. Type 0 adds an email to the breach-watch list: it checks format and duplicates,
 * allows at most two entries, persists the list, applies a rate limit and queues a background
 * check. Any other type saves the camera-access switch, posts an update event and writes a log
 * entry. When enabled is false, both branches send the user to the in-app settings screen instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.security.ActivityCameraAccess;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.breaches.BreachCheckWorker;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.TinyDB;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

public final class BreachesClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final BaseActivity activity;
    public final View view;
    /**
     * Also decides the casts below: type 0 needs an ActivityBreaches and a RecyclerView, any other
     * type needs an ActivityCameraAccess and a SwitchCompat, and a mismatch throws
     * ClassCastException on click.
     */
    public final int type;

    public BreachesClickListener(BaseActivity activity, boolean enabled, View view, int type) {
        this.type = type;
        this.activity = activity;
        this.enabled = enabled;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        int type = this.type;
        View target = this.view;
        boolean enabled = this.enabled;
        BaseActivity baseActivity = this.activity;
        switch (type) {
            case 0:
                ActivityBreaches activityBreaches = (ActivityBreaches) baseActivity;
                RecyclerView recyclerView = (RecyclerView) target;
                if (!enabled) {
                    activityBreaches.startActivityWithTransition(new Intent(activityBreaches, SettingsInApp.class));
                    return;
                }
                String trim = activityBreaches.searchField.getText().toString().trim();
                // Input is trimmed first, so surrounding spaces neither fail the email pattern nor
                // create a distinct entry.
                if (trim.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(trim).matches()) {
                    activityBreaches.searchField.setError(activityBreaches.getString(NPFog.d(2102215860)));
                } else if (activityBreaches.adapter.emails.contains(trim)) {
                    activityBreaches.searchField.setError(activityBreaches.getString(NPFog.d(2102215863)));
                } else {
                    // Any failure while hiding the keyboard is swallowed, so adding the email
                    // still goes ahead.
                    try {
                        // Hide the soft keyboard
                        View currentFocus = activityBreaches.getCurrentFocus();
                        if (currentFocus != null) {
                            ((InputMethodManager) activityBreaches.getSystemService("input_method"))
                                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    } catch (Throwable unused) {
                    }
                    activityBreaches.searchField.clearFocus();
                    activityBreaches.searchField.setError((CharSequence) null);
                    // The list holds at most two emails; a third attempt goes to the toast at the
                    // end of this branch.
                    if (activityBreaches.adapter.emails.size() < 2) {
                        activityBreaches.searchField.setText("");
                        BreachesAdapter breachesAdapter = activityBreaches.adapter;
                        Context context = breachesAdapter.activity;
                        ArrayList checks = breachesAdapter.checks;
                        ArrayList mails = breachesAdapter.emails;
                        // The new email goes to the front and is saved before the rate check, so
                        // it stays in the list even when the check itself is refused.
                        mails.add(0, trim);
                        TinyDB tinyDB = breachesAdapter.tinyDb;
                        tinyDB.putSecureList("observed_mails", mails);
                        int index = 0;
                        int recentChecks = 0;
                        while (true) {
                            // Checks are stored newest first, so this scans at most the five most
                            // recent timestamps.
                            if (index >= Math.min(checks.size(), 5)) {
                                // Reached only when fewer than four of the scanned checks are
                                // recent. The current time is recorded at the front, the list is
                                // saved and a background check is queued.
                                checks.add(0, Long.valueOf(System.currentTimeMillis()));
                                // Keeps at most ten timestamps by dropping the oldest one from the
                                // tail.
                                if (checks.size() > 10) {
                                    checks.remove(checks.size() - 1);
                                }
                                tinyDB.putList("observed_checks", checks);
                                UUID uuid = BreachCheckWorker.enqueueCheck(trim);
                                // A null id means nothing is recorded as pending for this email.
                                if (uuid != null) {
                                    breachesAdapter.pendingChecks.put(uuid, trim);
                                }
                                break;
                            }
                            // Count checks made within the last 30 minutes
                            if (System.currentTimeMillis() - (Long) checks.get(index) <= 1800000L) {
                                recentChecks++;
                            }
                            // Four recent checks among the first five refuse the request: a toast
                            // is shown and nothing is recorded or queued.
                            if (recentChecks >= 4) {
                                ToastUtility.showToastSafely(context, context.getString(NPFog.d(2102216094)));
                                break;
                            }
                            index++;
                        }
                        // These run after either loop exit, so the new row at position 0 and the
                        // row pushed to position 1 are redrawn in both cases.
                        breachesAdapter.notifyItemInserted(0);
                        breachesAdapter.notifyItemChanged(1);
                        ActivityBreaches adapterActivity = breachesAdapter.activity;
                        mails.size();
                        adapterActivity.onDataChanged();
                        // Scrolls to the top so the newly inserted first row is visible.
                        recyclerView.scrollToPosition(0);
                        return;
                    }
                    // The limit in the message is the literal 2, matching the size check above.
                    ToastUtility.showToast(activityBreaches, String.format(activityBreaches.getString(NPFog.d(2102215754)), new Object[]{String.valueOf(2)}));
                }
                return;
            default:
                ActivityCameraAccess activityCameraAccess = (ActivityCameraAccess) baseActivity;
                SwitchCompat switchCompat = (SwitchCompat) target;
                if (!enabled) {
                    // When the feature is unavailable, the switch is forced back off before
                    // leaving for settings, so it never shows an unsaved on state.
                    switchCompat.setChecked(false);
                    activityCameraAccess.startActivityWithTransition(new Intent(activityCameraAccess, SettingsInApp.class));
                    return;
                }
                // Saves the switch's new state, then notifies listeners and logs it. The log text
                // is chosen from the same isChecked() value.
                activityCameraAccess.tinyDB.putBoolean2("camera_usage", switchCompat.isChecked());
                EventBus.getDefault().post(new MessageEvent("event_update_camera_access"));
                Logfile.addEvent(activityCameraAccess, activityCameraAccess.getString(switchCompat.isChecked() ? R.string.camera_usage_disabled : NPFog.d(2102215819)));
                return;
        }
    }
}
