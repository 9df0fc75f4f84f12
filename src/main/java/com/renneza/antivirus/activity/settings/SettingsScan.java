/*
 * Builds the scan settings screen and holds the static helpers that set and cancel the scheduled
 * scan alarm. onCreate fills the worker-count spinner, restores the LiveTime schedule (weekdays,
 * hour, minute) from tinyDB, colors the day buttons and wires click listeners that edit it.
 * saveLiveTimeAndReschedule stores liveTime and calls scheduleScan, which reads the schedule back
 * from storage and sets one alarm that starts ScanService with a smart scan. scheduleScan and
 * cancelScheduledScan must build the same PendingIntent (request code 10, same service and extras)
 * so that a cancel matches the alarm that was set.
 */
package com.renneza.antivirus.activity.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.whitelist.ActivityWhitelist;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scheduler.LiveTime;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.SpinnerAdapter;
import com.renneza.antivirus.utility.view.MaxHeightSpinner;
import com.renneza.module.myps.TinyDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import np.NPFog;

import unnamed.LongClickHandler;
import unnamed.ActionClickListener;
import unnamed.ScanSettingsClickListener;

public class SettingsScan extends CheckActivity {

    public TextView timeText;
    public boolean is24Hour = false;
    public Switch scheduleSwitch;
    public LinearLayout schedulePanel;
    public Button firstDayButton, secondDayButton, thirdDayButton, fourthDayButton, fifthDayButton, sixthDayButton,
            seventhDayButton;
    public LiveTime liveTime;
    /**
     * Set once onCreate has applied the stored state, so the switch listener ignores earlier
     * clicks.
     */
    public boolean initialized = false;

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(NPFog.d(2102609391));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216267)), null);

        // Cached once here, since updateTimeText uses it to choose between 24-hour and AM/PM
        // output.
        is24Hour = DateFormat.is24HourFormat(this);
        findViewById(NPFog.d(2102806385)).setOnClickListener(v -> startActivityWithTransition(new Intent(SettingsScan.this, ActivityWhitelist.class)));
        findViewById(NPFog.d(2102806402)).setVisibility(isPro ? View.GONE : View.VISIBLE);
        findViewById(NPFog.d(2102806021)).setVisibility(isPro ? View.VISIBLE : View.GONE);

        // Twice the core count plus one, capped at 4: one core gives 3 entries, two or more cores
        // give 4.
        int maxPoolSize = Math.min(Runtime.getRuntime().availableProcessors() * 2 + 1, 4);
        ArrayList<String> items = new ArrayList<>();
        // The labels are the text numbers "1" up to the cap.
        for (int i = 1; i <= maxPoolSize; i++) items.add(String.valueOf(i));
        SpinnerAdapter adapter = new SpinnerAdapter(this, items);
        MaxHeightSpinner maxPoolSizeSpinner = findViewById(NPFog.d(2102806021));
        maxPoolSizeSpinner.setAdapter(adapter);
        maxPoolSizeSpinner.setEnabled(isPro);
        // The stored value is turned into text so it can be matched against the spinner labels.
        String selection = String.valueOf(Settings.getMaxPoolSize(this));
        int position;
        if (selection == null) {
            position = 0;
        } else {
            ArrayList adapterItems = adapter.items;
            // The adapter's first entry is dropped once before looking up the stored value
            if (!adapter.placeholderShown) {
                adapter.placeholderShown = true;
                adapterItems.remove(0);
                adapter.notifyDataSetChanged();
            }
            // indexOf returns -1 when the stored value is not among the remaining labels.
            position = adapterItems.indexOf(selection);
        }
        maxPoolSizeSpinner.setSelection(position);
        maxPoolSizeSpinner.setOnLongClickListener(new LongClickHandler(2));
        maxPoolSizeSpinner.setOnItemSelectedListener(new SpinnerAdapter.ItemSelectedAdapter() {
            {
                // Starts at 0 before any selection event updates it.
                selectedPosition = 0;
            }

            @Override
            public final void onItemSelected(AdapterView parentView, View view, int position, long rowId) {
                super.onItemSelected(parentView, view, position, rowId);
                // Saves selectedPosition plus one under max_pool_size, only when the entry at that
                // index is a String.
                Object object = adapter.items.get(selectedPosition);
                if (object instanceof String)
                    tinyDB.putInt2(selectedPosition + 1, "max_pool_size");
            }
        });

        // Only non-Pro users get a listener on this view.
        if (!isPro) {
            findViewById(NPFog.d(2102806524)).setOnClickListener(new ScanSettingsClickListener(this, 1));
        }

        findViewById(NPFog.d(2102806402)).setOnClickListener(new ScanSettingsClickListener(this, 2));

        firstDayButton = findViewById(NPFog.d(2102806299));
        secondDayButton = findViewById(NPFog.d(2102804967));
        thirdDayButton = findViewById(NPFog.d(2102804870));
        fourthDayButton = findViewById(NPFog.d(2102804941));
        fifthDayButton = findViewById(NPFog.d(2102805675));
        sixthDayButton = findViewById(NPFog.d(2102806085));
        seventhDayButton = findViewById(NPFog.d(2102806040));
        timeText = findViewById(NPFog.d(2102806361));
        schedulePanel = findViewById(NPFog.d(2102806360));
        scheduleSwitch = findViewById(NPFog.d(2102806346));

        // A missing stored schedule shows up as a NullPointerException and is replaced with a
        // default LiveTime.
        try {
            liveTime = (LiveTime) tinyDB.getObject(LiveTime.class, "live_time");
        } catch (NullPointerException e) {
            liveTime = new LiveTime();
        }
        // Days in the schedule are drawn in the main color, the rest in the dimmed white.
        firstDayButton.setTextColor(ContextCompat.getColor(this, liveTime.monday ? R.color.colorMain : R.color.colorWhiteAlpha75));
        secondDayButton.setTextColor(ContextCompat.getColor(this, liveTime.tuesday ? R.color.colorMain : R.color.colorWhiteAlpha75));
        thirdDayButton.setTextColor(ContextCompat.getColor(this, liveTime.wednesday ? R.color.colorMain : R.color.colorWhiteAlpha75));
        fourthDayButton.setTextColor(ContextCompat.getColor(this, liveTime.thursday ? R.color.colorMain : R.color.colorWhiteAlpha75));
        fifthDayButton.setTextColor(ContextCompat.getColor(this, liveTime.friday ? R.color.colorMain : R.color.colorWhiteAlpha75));
        sixthDayButton.setTextColor(ContextCompat.getColor(this, liveTime.saturday ? R.color.colorMain : R.color.colorWhiteAlpha75));
        seventhDayButton.setTextColor(ContextCompat.getColor(this, liveTime.sunday ? R.color.colorMain : R.color.colorWhiteAlpha75));

        // The listener codes are not in day order: Monday uses 0, and Tuesday to Sunday use 3 to
        // 8.
        firstDayButton.setOnClickListener(new ScanSettingsClickListener(this, 0));
        secondDayButton.setOnClickListener(new ScanSettingsClickListener(this, 3));
        thirdDayButton.setOnClickListener(new ScanSettingsClickListener(this, 4));
        fourthDayButton.setOnClickListener(new ScanSettingsClickListener(this, 5));
        fifthDayButton.setOnClickListener(new ScanSettingsClickListener(this, 6));
        sixthDayButton.setOnClickListener(new ScanSettingsClickListener(this, 7));
        seventhDayButton.setOnClickListener(new ScanSettingsClickListener(this, 8));

        // The schedule panel needs both Pro and automatic scanning turned on.
        schedulePanel.setVisibility(isPro && Settings.isAutomaticScanEnabled(this) ? View.VISIBLE : View.GONE);
        findViewById(NPFog.d(2102806403)).setVisibility(isPro ? View.GONE : View.VISIBLE);
        findViewById(NPFog.d(2102805543)).setOnClickListener(new ScanSettingsClickListener(this, 9));

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        scheduleSwitch.setChecked(Settings.isAutomaticScanEnabled(this));
        scheduleSwitch.setVisibility(isPro ? View.VISIBLE : View.GONE);
        // The alarm manager is passed in so this listener can set or cancel the alarm when the
        // switch changes.
        scheduleSwitch.setOnClickListener(new ActionClickListener(this, 11, am));

        updateTimeText(liveTime.hour, liveTime.minute);
        timeText.setOnClickListener(new ScanSettingsClickListener(this, 10));
        // Set last, after every view has its stored state.
        initialized = true;
    }

    /**
     * Formats the time into timeText. In 12-hour mode 0:30 shows as 12:30 AM, 12:05 as 12:05 PM
     * and 13:05 as 01:05 PM; in 24-hour mode 13:05 stays 13:05 with no suffix.
     */
    public final void updateTimeText(int selectedHour, int selectedMinute) {
        String value = "";
        boolean isAM = true;

        if (!is24Hour) {
            if (selectedHour >= 12) isAM = false;
            // Hours 12 to 23 become 0 to 11 here, and 0 is then shown as 12.
            selectedHour %= 12;
            if (selectedHour == 0) selectedHour = 12;
        }
        value += String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute);
        value += is24Hour ? "" : isAM ? " AM" : " PM";

        timeText.setText(value);
    }

    /**
     * Does nothing unless automatic scanning is enabled. getNextDay gives a day offset, and a
     * negative value means no alarm is set. Any exception thrown while building or setting the
     * alarm is caught, and no alarm is set.
     */
    public static void scheduleScan(ContextWrapper context) {
        if (Settings.isAutomaticScanEnabled(context)) {
            TinyDB tinyDB = new com.renneza.antivirus.TinyDB(context);
            try {
                LiveTime liveTime;
                try {
                    liveTime = (LiveTime) tinyDB.getObject(LiveTime.class, "live_time");
                } catch (NullPointerException e) {
                    liveTime = new LiveTime();
                }
                int dayOfWeek = liveTime.getNextDay();
                if (dayOfWeek >= 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // Adding to DAY_OF_WEEK moves the date forward that many days and rolls over
                    // into the next week or month as needed.
                    calendar.add(Calendar.DAY_OF_WEEK, dayOfWeek);
                    calendar.set(Calendar.HOUR_OF_DAY, liveTime.hour);
                    calendar.set(Calendar.MINUTE, liveTime.minute);
                    // Seconds are zeroed, but milliseconds keep the current value.
                    calendar.set(Calendar.SECOND, 0);
                    // Must match the request code in cancelScheduledScan, or the cancel would not
                    // find this alarm.
                    int id = 10;
                    Intent intent = new Intent(context.getApplicationContext(), ScanService.class)
                            .putExtra("scan-type", ScanService.Type.smart)
                            .putExtra("scan-scheduler", true);
                    PendingIntent pendingIntent = PendingIntent.getService(context, id, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    try {
                        // An exact RTC_WAKEUP alarm that may also fire while the device is idle.
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } catch (SecurityException e) {
                        // Exact alarms not permitted: fall back to an inexact alarm
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                    Objects.toString(calendar.getTime());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a PendingIntent equal to the one from scheduleScan, then cancels both the alarm and
     * the PendingIntent. It also cancels any alarm under request code 0, and a failure there is
     * only printed.
     */
    public static void cancelScheduledScan(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ScanService.class)
                .putExtra("scan-type", ScanService.Type.smart)
                .putExtra("scan-scheduler", true);
        PendingIntent pendingIntent = PendingIntent.getService(context, 10, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        try {
            pendingIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The schedule is stored before rescheduling because scheduleScan reads it back from tinyDB,
     * not from this field.
     */
    public final void saveLiveTimeAndReschedule() {
        tinyDB.putObject(liveTime, "live_time");
        scheduleScan(SettingsScan.this);
    }
}
