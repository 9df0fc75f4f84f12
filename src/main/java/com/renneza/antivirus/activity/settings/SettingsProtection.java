/*
 * Builds the protection settings screen, where a master protection switch and four Pro-only
 * switches (real-time, notify on safe apps, advanced heuristics, stealth mode) read their starting
 * state from Settings, CheckActivity or TinyDB preferences and write changes back through tinyDB.
 * Each Pro switch is shown only when isPro is set, and a matching block is shown only to non-Pro
 * users. Switch listeners are attached after setChecked, so restoring the stored state writes
 * nothing back. The master switch gets its state in onResume instead of onCreate. The activity is
 * also the touch listener for every switch.
 */
package com.renneza.antivirus.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import np.NPFog;

import unnamed.ProtectionClickListener;
import unnamed.ProtectionSwitchListener;

public class SettingsProtection extends CheckActivity implements View.OnTouchListener {

    public SwitchMaterial protectionSwitch;

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(NPFog.d(2102609388));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216264)), null);

        // The default of -1 means no notification opened this screen; any id of 0 or more
        // dismisses that notification.
        int id = getIntent().getIntExtra("notification_id", -1);
        if (id >= 0) NotificationHelper.cancelNotification(this, id);

        View buildPrint = findViewById(NPFog.d(2102806522));
        buildPrint.setOnClickListener(new ProtectionClickListener(this, 0));

        // Only listeners are attached here; its checked state is set in onResume.
        protectionSwitch = findViewById(NPFog.d(2102806364));
        protectionSwitch.setOnTouchListener(this);
        protectionSwitch.setOnClickListener(new ProtectionClickListener(this, 1));

        SwitchMaterial realTimeSwitch = findViewById(NPFog.d(2102806353));
        // Set before the listener below is attached, so restoring the state does not save it again
        // or write a log event.
        realTimeSwitch.setChecked(Settings.isRealTimeEnabled(this));
        realTimeSwitch.setOnTouchListener(this);
        realTimeSwitch.setVisibility(isPro ? View.VISIBLE : View.GONE);
        realTimeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPro is checked again inside the listener, so a non-Pro user's toggle never changes
            // the stored flags.
            if (isPro) {
                tinyDB.putBoolean2("real_time", isChecked);
                Logfile.addEvent(this, getString(isChecked ? R.string.started_realtime : NPFog.d(2102215824)));
                // This detail view follows the real-time state; the same rule is applied once at
                // startup a few lines below.
                findViewById(NPFog.d(2102806439)).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        // This view is the opposite of the Pro switches: visible only while isPro is false.
        findViewById(NPFog.d(2102806413)).setVisibility(isPro ? View.GONE : View.VISIBLE);
        findViewById(NPFog.d(2102806437)).setOnClickListener(new ProtectionSwitchListener(this, realTimeSwitch, 0));
        findViewById(NPFog.d(2102806439)).setVisibility(realTimeSwitch.isChecked() ? View.VISIBLE : View.GONE);

        SwitchMaterial notifyScanSwitch = findViewById(NPFog.d(2102806355));
        // Checked only when real-time protection is on and the stored flag is true; a flag that
        // was never saved counts as true.
        notifyScanSwitch.setChecked(Settings.isRealTimeEnabled(this) && new TinyDB(this).prefs.getBoolean("notify_safe_apps", true));
        notifyScanSwitch.setOnTouchListener(this);
        notifyScanSwitch.setVisibility(isPro ? View.VISIBLE : View.GONE);
        notifyScanSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPro) {
                tinyDB.putBoolean2("notify_safe_apps", isChecked);
            }
        });
        // For Pro users a tap on the row toggles the switch through performClick, so the switch's
        // own listener saves the value; other users are sent to the purchase screen instead.
        findViewById(NPFog.d(2102806436)).setOnClickListener(v -> {
            if (isPro) {
                notifyScanSwitch.performClick();
            } else {
                startActivityWithTransition(new Intent(SettingsProtection.this, SettingsInApp.class));
            }
        });

        SwitchMaterial heuristicSwitch = findViewById(NPFog.d(2102806347));
        // Uses CheckActivity.isProActive rather than the isPro field, and the stored flag defaults
        // to true when never saved.
        heuristicSwitch.setChecked(CheckActivity.isProActive(this) && new TinyDB(this).prefs.getBoolean("advanced_heuristik", true));
        heuristicSwitch.setOnTouchListener(this);
        heuristicSwitch.setVisibility(isPro ? View.VISIBLE : View.GONE);
        heuristicSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPro) {
                tinyDB.putBoolean2("advanced_heuristik", isChecked);
                Logfile.addEvent(this, getString(isChecked ? R.string.started_advanced_heuristik : NPFog.d(2102215823)));
            }
        });

        findViewById(NPFog.d(2102806400)).setVisibility(isPro ? View.GONE : View.VISIBLE);
        findViewById(NPFog.d(2102805524)).setOnClickListener(new ProtectionSwitchListener(this, heuristicSwitch, 2));

        SwitchMaterial stealthSwitch = findViewById(NPFog.d(2102806365));
        stealthSwitch.setChecked(CheckActivity.isProActive(this) && new TinyDB(this).prefs.getBoolean("stealth_mode", true));
        stealthSwitch.setOnTouchListener(this);
        stealthSwitch.setVisibility(isPro ? View.VISIBLE : View.GONE);
        stealthSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPro) {
                tinyDB.putBoolean2("stealth_mode", isChecked);
                Logfile.addEvent(this, getString(isChecked ? R.string.started_stealth_mode : NPFog.d(2102215839)));
            }
        });

        findViewById(NPFog.d(2102806412)).setVisibility(isPro ? View.GONE : View.VISIBLE);
        findViewById(NPFog.d(2102806458)).setOnClickListener(new ProtectionSwitchListener(this, stealthSwitch, 1));
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Read again on every resume, so a Build value stored or removed while away is reflected;
        // a missing value (null) leaves the switch off.
        String buildPrint = new TinyDB(this).getSecureString("Build", null);
        protectionSwitch.setChecked(buildPrint != null);
    }

    // Consume drag gestures so the switches only toggle through clicks
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true only for ACTION_MOVE swallows drags, while down and up return false so
        // taps still reach the click listeners.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }
}
