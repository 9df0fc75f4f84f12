/*
 * Shows stored log statistics as a list of date headers, each followed by its log events, and lets
 * the user delete old entries or pick an automatic retention limit from the toolbar menu. onCreate
 * loads the statistics and hands them to populateLogs, which builds the adapter rows. Both delete
 * paths rewrite the "statistics" list through TinyDB and then call populateLogs again, so the
 * screen matches storage. The retention choice is only stored under "statistics_limit" here;
 * nothing in this screen prunes entries by it.
 */
package com.renneza.antivirus.activity;

import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.utility.LogStats;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.LogfileAdapter;
import com.renneza.antivirus.utility.adapter.LogfileDeleteAdapter;
import com.renneza.module.myps.utils.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import np.NPFog;

public class ActivityLogs extends BaseActivity {
    private static final int defaultIndex = 0;

    /**
     * Rebuilds the whole list from scratch on each call, so it serves both the first load and the
     * redraw after a deletion. Only the first 25 statistics are shown: with 40 passed in, indices
     * 0 to 24 are kept.
     */
    public final void populateLogs(ArrayList<LogStats.Statistic> logs) {
        ArrayList<LogStats.Statistic> statistic = new ArrayList<>();
        for (int i = defaultIndex; i < Math.min(logs.size(), 25); i++) {
            statistic.add(logs.get(i));
        }

        RecyclerView list = findViewById(NPFog.d(2102806516));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setHasFixedSize(true);

        // Each statistic with at least one logfile yields one date row followed by one row per
        // logfile. A statistic with an empty logfile list adds no rows at all, not even its date.
        ArrayList<LogfileAdapter.Items> items = new ArrayList<>();
        for (LogStats.Statistic event : statistic) {
            if (!event.logfile.isEmpty()) {
                items.add(LogfileAdapter.Items.createDateItem(event.date));
                for (LogStats.Logfile log : event.logfile) {
                    items.add(LogfileAdapter.Items.createEventItem(log));
                }
            }
        }

        list.setAdapter(new LogfileAdapter(this, items));
        // Visibility follows the passed list, not the rows built. A non-empty list whose
        // statistics all lack logfiles leaves this view hidden while no rows are shown.
        findViewById(NPFog.d(2102806495)).setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609382));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102215833)), null);

        populateLogs(LogStats.getStatistics(ActivityLogs.this, 25));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logs, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without falling through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_delete) {
            // The int in each item is a day count, read back as resourceId in the click handler;
            // -1 marks the clear-everything option.
            LogfileDeleteAdapter.Item[] items = new LogfileDeleteAdapter.Item[]{
                    new LogfileDeleteAdapter.Item(getString(R.string.logs_last_30), 30, false),
                    new LogfileDeleteAdapter.Item(getString(R.string.logs_last_90), 90, false),
                    new LogfileDeleteAdapter.Item(getString(NPFog.d(2102216160)), -1, false),
            };

            LogfileDeleteAdapter adapter = new LogfileDeleteAdapter(this, items);

            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageRes(R.string.logs_delete_message);
            dialog.setTitleRes(R.string.logs_delete_title);
            dialog.setItems(adapter, (av, v, index, arg) -> {
                int days = adapter.items[index].resourceId;
                // Clearing writes an empty list rather than removing the key, then redraws with
                // nothing.
                if (days == -1) {
                    new TinyDB(this).putObjectList("statistics", new ArrayList<>());
                    populateLogs(new ArrayList<>());
                } else {
                    // The cutoff is now minus the chosen days and keeps the current time of day;
                    // with 30 days it lands 30 days back at the same clock time.
                    Date calendar = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(calendar);
                    c.add(Calendar.DATE, days * -1);
                    calendar = c.getTime();

                    // This list is filtered in place below, then saved whole and shown.
                    ArrayList<LogStats.Statistic> list = LogStats.getStatistics(this, -1);
                    // Removes entries from the start until the first one dated before the cutoff day
                    for (Iterator<LogStats.Statistic> iterator = list.iterator(); iterator.hasNext(); ) {
                        // An entry whose date fails to parse skips the remove call, so it is kept
                        // and the loop moves on to the next entry.
                        try {
                            LogStats.Statistic log = iterator.next();
                            // Dates are stored as yyyyMMdd, so each one parses to local midnight
                            // of that day.
                            Date logDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(log.date);
                            // An entry later than the cutoff falls through to removal. An entry at
                            // or before the cutoff is removed only if it falls on the cutoff's own
                            // calendar day. For a 30-day cutoff at the current clock time, that
                            // day's midnight is not after the cutoff and its year, month and day
                            // match, so it is removed. An entry from the day before ends the loop
                            // and stays, as do all entries after it.
                            if (!logDate.after(calendar)) {
                                long epochLog = logDate.getTime();
                                long epochKeepLog = calendar.getTime();

                                // android.text.format.Time splits each instant into local year,
                                // month and day fields, so the two dates are compared by calendar
                                // day rather than by millisecond.
                                Time timeLog = new Time();
                                timeLog.set(epochKeepLog);

                                int kYear = timeLog.year;
                                int kMonth = timeLog.month;
                                int kMonthDay = timeLog.monthDay;

                                timeLog.set(epochLog);
                                if (kYear != timeLog.year || kMonth != timeLog.month || kMonthDay != timeLog.monthDay)
                                    break;
                            }
                            iterator.remove();
                        } catch (ParseException e) {
                        }
                    }
                    // A copy of the filtered list is stored, and the same list is redrawn.
                    tinyDB.putObjectList("statistics", new ArrayList<>(list));
                    populateLogs(list);
                }
            });
            dialog.showCloseButton(android.R.string.cancel);
            dialog.show();
        } else if (item.getItemId() == R.id.action_autodelete) {
            // A missing key or any stored limit above 90 shows as 90. A stored 30 checks the first
            // item; a saved 120 becomes 90 and checks the second.
            int current = Math.min(tinyDB.prefs.getInt("statistics_limit", 90), 90);
            LogfileDeleteAdapter.Item[] items = new LogfileDeleteAdapter.Item[]{
                    new LogfileDeleteAdapter.Item(getString(R.string.logs_last_30), 30, current == 30),
                    new LogfileDeleteAdapter.Item(getString(R.string.logs_last_90), 90, current == 90),
            };

            LogfileDeleteAdapter adapter = new LogfileDeleteAdapter(this, items);

            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageRes(R.string.logs_autodelete_message);
            dialog.setTitleRes(R.string.logs_autodelete_title);
            // Choosing an option only stores its day count under statistics_limit; putInt2 takes
            // the value before the key.
            dialog.setItems(adapter, (av, v, index, arg) ->
                    tinyDB.putInt2(adapter.items[index].resourceId, "statistics_limit"));
            dialog.showCloseButton(android.R.string.cancel);
            dialog.show();
        }
        // Both dialog branches also reach this line, returning whatever the superclass reports
        // after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }
}
