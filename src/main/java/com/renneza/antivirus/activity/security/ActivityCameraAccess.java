/*
 * Shows the stored camera-usage history in a list and lets the user switch camera monitoring on or
 * off and toggle an ignore flag. onCreate builds the list around a CameraAccessAdapter, hides a
 * purchase prompt once the basic tier is bought, and wires the refresh layout and the switch to
 * helper listeners. The activity is registered on the default EventBus from onCreate until
 * onDestroy. During that time an "event_update_camera_access_list" message reloads the adapter's
 * history from its tinyDb and re-applies the empty-list rules. The options menu flips the stored
 * "camera_usage_ignore" flag and relabels its item.
 */
package com.renneza.antivirus.activity.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivitySecurity;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.cameraaccess.CameraAccessAdapter;
import com.renneza.antivirus.modules.cameraaccess.CameraAccessHistory;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.utils.ToastUtility;
import com.renneza.recyclerviewfastscroll.FastScroller;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BreachesClickListener;
import unnamed.ClickActionListener;
import unnamed.PurchaseHandler;

public class ActivityCameraAccess extends BaseActivity {

    /**
     * Assigned only after EventBus registration in onCreate, which is why onMessageEvent checks it
     * for null before use.
     */
    public CameraAccessAdapter adapter;
    /**
     * Threshold for adapter.getItemCount(): a count of 0 counts as an empty list, and any count of
     * 1 or more counts as non-empty.
     */
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609175));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216272)), null);

        // The bus keeps a reference to each registered subscriber, so this registration must be
        // matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        boolean boughtBasic = CheckActivity.hasBoughtBasic(this);

        // The prompt is hidden once the basic tier has been bought, and shown otherwise.
        findViewById(NPFog.d(2102806401)).setVisibility(boughtBasic ? View.GONE : View.VISIBLE);
        findViewById(NPFog.d(2102806401)).setOnClickListener(new ClickActionListener(1, this));

        adapter = new CameraAccessAdapter(this);

        RecyclerView list = findViewById(NPFog.d(2102806176));
        // With no item animator, rows are redrawn directly when the whole data set is replaced.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);

        // Same rule as in onMessageEvent: this view shows and refresh is disabled whenever
        // adapter.getItemCount() is not above zero.
        findViewById(NPFog.d(2102806495)).setVisibility(adapter.getItemCount() > defaultValue ? View.GONE : View.VISIBLE);

        // Pull-to-refresh only works when there is something listed: 0 items disables it, 1 or
        // more enables it.
        findViewById(NPFog.d(2102806052)).setEnabled(adapter.getItemCount() > defaultValue);
        SwipeRefreshLayout refresh = findViewById(NPFog.d(2102806052));
        refresh.setColorSchemeResources(R.color.accent_blue);
        refresh.setProgressBackgroundColorSchemeResource(R.color.refresh_background);
        refresh.setOnRefreshListener(new PurchaseHandler(this, defaultValue, refresh));

        Utility.AnimUtility.autoHideScroller(list, (FastScroller) findViewById(NPFog.d(2102805647)));

        SwitchCompat cardSwitch = findViewById(NPFog.d(2102806357));
        // The switch starts from the stored camera-usage setting, and its click handler receives
        // the purchase state read above along with the switch itself.
        cardSwitch.setChecked(Settings.isCameraUsageEnabled(this));
        cardSwitch.setOnClickListener(new BreachesClickListener(this, boughtBasic, cardSwitch, 1));
        // A second view gets a ClickActionListener that holds the switch.
        findViewById(NPFog.d(2102806356)).setOnClickListener(new ClickActionListener(2, cardSwitch));
    }

    @Override
    public final void onDestroy() {
        // Unregistering happens before super.onDestroy so that no further events reach a finishing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN_ORDERED delivers on the UI thread, queued after the current work, so the view calls
     * below run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
        switch (event.message) {
            case "event_update_camera_access_list": {
                if (adapter != null) {
                    // Replaces the whole list with the copy stored under
                    // "camera_usage_history_list". Because any row may have changed, a full
                    // notifyDataSetChanged follows instead of per-item updates.
                    adapter.historyList = adapter.tinyDb.getObjectList(CameraAccessHistory.class, "camera_usage_history_list");
                    adapter.notifyDataSetChanged();

                    // Same empty-list rules as in onCreate, re-applied because the item count may
                    // have changed.
                    findViewById(NPFog.d(2102806052)).setEnabled(adapter.getItemCount() > defaultValue);
                    findViewById(NPFog.d(2102806495)).setVisibility(adapter.getItemCount() > defaultValue ? View.GONE : View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera_access, menu);
        // The title reflects the stored flag: when it is true the "don't ignore" label is shown,
        // otherwise the other string is shown.
        menu.findItem(R.id.ignore).setTitle(getString(tinyDB.prefs.getBoolean("camera_usage_ignore", false) ? R.string.action_dont_ignore : NPFog.d(2102215908)));
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When this activity is the task root, for example when it was opened directly,
            // ActivitySecurity is started first so that Up does not leave the app.
            if (isTaskRoot()) startActivityWithTransition(new Intent(ActivityCameraAccess.this, ActivitySecurity.class));
            finish();
            return true;
        } else if (item.getItemId() == R.id.ignore) {
            // value holds the state before the toggle. The toast and log entry below fire only on
            // a false-to-true change, that is, when ignoring starts.
            boolean value = tinyDB.prefs.getBoolean("camera_usage_ignore", false);
            tinyDB.putBoolean2("camera_usage_ignore", !value);
            // The flag is read back after the write, so the title matches what was stored.
            item.setTitle(getString(tinyDB.prefs.getBoolean("camera_usage_ignore", false) ? R.string.action_dont_ignore : NPFog.d(2102215908)));
            if (!value) {
                ToastUtility.showToastSafely(this, getString(NPFog.d(2102216110)));
                Logfile.addEvent(this, getString(NPFog.d(2102216110)));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
