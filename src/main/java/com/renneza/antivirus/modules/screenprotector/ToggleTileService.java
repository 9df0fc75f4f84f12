/*
 * Quick Settings tile that shows and toggles the screen protector. While listening, it takes its
 * state from access, the stored setting and the overlay and usage-stats permissions. It redraws
 * when the screen_protector key changes in the default shared preferences. A click either opens
 * ActivityScreenProtector when a permission is missing, or flips the stored setting and posts
 * update events.
 */
package com.renneza.antivirus.modules.screenprotector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.preference.PreferenceManager;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiCompat;

public class ToggleTileService extends TileService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The tile is unavailable without access. Otherwise it is active only when the setting is on
     * and both the overlay and usage-stats permissions are granted, and inactive if any of these
     * is missing. Nothing happens while no tile is bound.
     */
    public void updateTile() {
        Tile tile = this.getQsTile();
        if (tile != null) {
            if (CheckActivity.hasAccess(this)) {
                if (Settings.isScreenProtectorEnabled(this) && android.provider.Settings.canDrawOverlays(this) && Utility.hasUsageStatsPermission(this)) {
                    tile.setState(Tile.STATE_ACTIVE);
                } else {
                    tile.setState(Tile.STATE_INACTIVE);
                }
            } else {
                tile.setState(Tile.STATE_UNAVAILABLE);
            }
            // Errors from pushing the state are swallowed so a refresh cannot crash the service.
            try {
                tile.updateTile();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onClick() {
        super.onClick();

        if (!android.provider.Settings.canDrawOverlays(this) || !Utility.hasUsageStatsPermission(this)) {
            ToastUtility.showToast(this, String.format(getString(NPFog.d(2102215766)), getString(NPFog.d(2102216179))));

            // From API 34 the activity is launched through a PendingIntent, the form that level
            // requires; older levels use an Intent with FLAG_ACTIVITY_NEW_TASK, which starting an
            // activity from a service context needs.
            if (Build.VERSION.SDK_INT >= 34) {
                ApiCompat.startActivityAndCollapse(this, NotificationHelper.createPendingIntent(this, ActivityScreenProtector.class));
            } else {
                Intent intent = new Intent(this, ActivityScreenProtector.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAndCollapse(intent);
            }
        } else {
            // Writes the inverted value, posts one event for the protection itself and one for its
            // screens, then logs the change with a message chosen by the new state.
            boolean state = Settings.isScreenProtectorEnabled(this);
            TinyDB db = new TinyDB(this);
            db.putBoolean2("screen_protector", !state);
            EventBus.getDefault().post(new MessageEvent("event_update_screen_protection"));
            EventBus.getDefault().post(new MessageEvent("event_update_screen_protection_gui"));
            Logfile.addEvent(this, getString(!state ? R.string.x_enabled : NPFog.d(2102215826)));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the screen_protector key triggers a redraw.
        if ("screen_protector".equals(key)) {
            updateTile();
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile();
        // Registered here and removed in onStopListening, so preference changes redraw the tile
        // only while the system has it listening.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
    }
}
