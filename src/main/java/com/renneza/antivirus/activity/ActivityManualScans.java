/*
 * Shows manual scan history as a list backed by ManualScansAdapter and a stacked bar chart
 * covering today and the 30 days before it, with today's app and file totals in two text views.
 * onCreate looks up the count views and the chart before populateChart writes to them. The
 * activity stays registered on the EventBus until onDestroy, so an
 * "event_update_card_manual_scans" message rebuilds both the list and the chart.
 */
package com.renneza.antivirus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.ManualScansAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityManualScans extends BaseActivity {
    /**
     * Set in onCreate; populateChart writes today's totals into them.
     */
    public TextView appsCountView, filesCountView;
    public BarChart chart;

    /**
     * Creates a fresh adapter on each call, so a refresh rereads the scans instead of reusing old
     * data.
     */
    public final void setupList() {
        ManualScansAdapter adapter = new ManualScansAdapter(this);
        RecyclerView list = findViewById(NPFog.d(2102806433));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // This view is visible only when the adapter holds no scans.
        findViewById(NPFog.d(2102806495)).setVisibility(adapter.scans.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public final void populateChart() {
        ArrayList<BarEntry> entries = new ArrayList<>();

        HashMap<String, ScanStats.Statistic> scans = ScanStats.loadStatistics(this);
        Calendar calendar = Calendar.getInstance();
        // Starting 30 days back and stepping one day per pass gives 31 bars: index 0 is 30 days
        // ago and index 30 is today.
        calendar.add(Calendar.DATE, -30);
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        for (int index = 0; index < 31; index++) {
            // Keys in the statistics map are yyyyMMdd strings, so each day is looked up by
            // formatting the calendar the same way.
            String date = dateFormat.format(calendar.getTime());
            float appsScanned = 0, filesScanned = 0, filesDetected = 0;
            try {
                // Each stored count is a string, parsed to float and summed across that day's
                // manual scans. A day with no map entry throws on the null lookup, and any
                // unparsable count throws too; either way the catch gives that day a zero bar.
                for (ScanStats.LogManualScan manual : (ArrayList<ScanStats.LogManualScan>) scans.get(date).getLogManualScans()) {
                    appsScanned += Float.parseFloat(manual.mScannedApps);
                    filesScanned += Float.parseFloat(manual.mScannedFiles);
                    filesDetected += Float.parseFloat(manual.mScannedDetected);
                }
                // Stack order is files scanned, apps scanned, then detections, matching the three
                // colors added below.
                entries.add(new BarEntry(index, new float[]{filesScanned, appsScanned, filesDetected}));
            } catch (Exception ignore) {
                entries.add(new BarEntry(index, new float[]{0, 0, 0}));
            }

            // Only the last pass, today, updates the text views. The format prints the summed
            // float with no decimals, so 12.0 shows as 12.
            if (index == 30) {
                appsCountView.setText(String.format(Locale.getDefault(), "%.0f", appsScanned));
                filesCountView.setText(String.format(Locale.getDefault(), "%.0f", filesScanned));
            }
            calendar.add(Calendar.DATE, +1);
        }

        // Colors apply to stack segments in order: purple for files, state_safe for apps, red for
        // detections.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(this, R.color.purple));
        colors.add(ContextCompat.getColor(this, R.color.state_safe));
        colors.add(ContextCompat.getColor(this, R.color.red));

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(false);

        BarData data = new BarData(dataSet);
        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609377));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216352)), null);
        // Registration happens before the views are looked up. MAIN_ORDERED delivery queues events
        // on the main thread, so an event posted during onCreate is handled only after onCreate
        // returns and the fields are set.
        EventBus.getDefault().register(this);

        setupList();
        appsCountView = findViewById(NPFog.d(2102806513));
        filesCountView = findViewById(NPFog.d(2102806515));
        chart = findViewById(NPFog.d(2102806512));
        for (XAxis axis : new XAxis[]{chart.getXAxis()}) {
            axis.setEnabled(false);

            // -0.5 and 30.5 bracket bar indices 0 to 30 by half a unit each side.
            axis.setAxisMinimum(-0.5f);
            axis.setAxisMaximum(31f - 0.5f);
        }

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        YAxis left = chart.getAxisLeft();
        left.setEnabled(false);
        YAxis right = chart.getAxisRight();
        right.setEnabled(false);
        Description description = chart.getDescription();
        description.setEnabled(false);
        // With touch off, the chart cannot be scrolled or highlighted. With legend, axes and
        // description hidden, only the bars remain.
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);

        populateChart();
    }

    @Override
    public final void onDestroy() {
        // This pairs with the register call in onCreate, so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(BackgroundEvent event) {
        // Any other message is ignored.
        if (event.message.equals("event_update_card_manual_scans")) {
            setupList();
            populateChart();
        }
    }
}
