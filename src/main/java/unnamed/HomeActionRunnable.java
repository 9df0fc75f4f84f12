/*
 * Runs one of several Home screen actions chosen by the kind fixed at construction. Kind 0 clicks
 * a view, and kind 1 refreshes scan results or menu icons depending on the panel. Kind 2 rebuilds
 * the 31-day scan bar chart from stored statistics, and any other kind starts a smart scan if none
 * is active. Every branch reads or writes the activity's views and fields directly, so run must
 * execute on the main thread.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;
import com.renneza.antivirus.utility.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import np.NPFog;

public final class HomeActionRunnable implements Runnable {
    public final int kind;
    public final Home home;

    public HomeActionRunnable(Home home, int kind) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Home activity = this.home;
        switch (i) {
            case 0: {
                // The id passed to findViewById comes from NPFog.d rather than from an R constant.
                int viewId = NPFog.d(2102805565);
                try {
                    // Any failure, including a missing view, is swallowed, so the click is best
                    // effort.
                    activity.findViewById(viewId).performClick();
                } catch (Throwable ignored) {
                }
                return;
            }
            case 1: {
                // While the result panel is closed only the status icons are refreshed.
                if (activity.isPanelExpanded()) {
                    try {
                        // If the first initAdapter throws, the second is skipped and the pager
                        // adapter rebuilds both pages instead.
                        activity.appFragment.initAdapter();
                        activity.filesFragment.initAdapter();
                    } catch (NullPointerException ignored) {
                        // Pages are not attached yet, rebuild them through the adapter.
                        activity.pagerAdapter.notifyDataSetChanged();
                    }
                    // The scan UI is reset whether or not the adapters were reinitialized.
                    activity.resetScanUi();
                } else {
                    activity.updateMenuIcons(false);
                }
                return;
            }
            case 2: {
                ArrayList entries = new ArrayList<>();
                HashMap statistics = ScanStats.loadStatistics(activity);
                Calendar calendar = Calendar.getInstance();
                // The calendar starts 30 days back, so the loop's 31 iterations cover day 0,
                // thirty days ago, through day 30, today.
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                // Keys are yyyyMMdd strings in the default locale, for example 20240105, and must
                // match how ScanStats stores its days.
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                for (int day = 0; day < 31; day++) {
                    String dateKey = dateFormat.format(calendar.getTime());
                    float scannedFiles = 0.0F;
                    float scannedApps = 0.0F;
                    try {
                        // A day with no statistics gives null, and the resulting
                        // NullPointerException falls through to the zero bar, as does any
                        // unparsable count.
                        ArrayList scans = ((ScanStats.Statistic) statistics.get(dateKey)).getLogManualScans();
                        int size = scans.size();
                        float detected = 0.0F;
                        for (int index = 0; index < size; index++) {
                            ScanStats.LogManualScan scan = (ScanStats.LogManualScan) scans.get(index);
                            scannedApps += Float.parseFloat(scan.mScannedApps);
                            scannedFiles += Float.parseFloat(scan.mScannedFiles);
                            detected += Float.parseFloat(scan.mScannedDetected);
                        }
                        // Each bar stacks files, apps and detected counts in that order, which
                        // matches the order of the three colors below. For example, two scans
                        // listing apps 3 and 5 add up to 8 apps.
                        entries.add(new BarEntry(day, new float[]{scannedFiles, scannedApps, detected}));
                    } catch (Exception ex) {
                        entries.add(new BarEntry(day, new float[]{0.0F, 0.0F, 0.0F}));
                    }
                    // The last entry is today.
                    if (day == 30) {
                        // The labels use the sums declared outside the try, so if parsing fails
                        // partway through today, they show the totals reached before the failure.
                        // %.0f rounds, so 8.0 shows as 8.
                        activity.chartLabelLeft.setText(String.format(Locale.getDefault(), "%.0f", Float.valueOf(scannedApps)));
                        activity.chartLabelRight.setText(String.format(Locale.getDefault(), "%.0f", Float.valueOf(scannedFiles)));
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                ArrayList colors = new ArrayList<>();
                // The color order purple, state_safe and red lines up with the stack order of
                // files, apps and detected.
                colors.add(Integer.valueOf(ContextCompat.getColor(activity, R.color.purple)));
                colors.add(Integer.valueOf(ContextCompat.getColor(activity, R.color.state_safe)));
                colors.add(Integer.valueOf(ContextCompat.getColor(activity, R.color.red)));
                BarDataSet dataSet = new BarDataSet(entries, "");
                dataSet.setColors(colors);
                dataSet.setDrawValues(false);
                dataSet.setHighlightEnabled(false);
                BarData data = new BarData(dataSet);
                activity.scanChart.setData(data);
                activity.scanChart.invalidate();
                return;
            }
            default: {
                // A smart scan starts only when no scan is shown and no ScanService is running, so
                // repeated posts do not start a second scan.
                if (!activity.scanning) {
                    if (!Utility.isServiceRunning(activity, ScanService.class)) {
                        activity.startScanService(ScanService.Type.smart, null);
                        try {
                            // The bottom sheet is dismissed only after the service start has been
                            // requested, and a failure to dismiss is printed rather than thrown.
                            AppCompatDialog dialog = activity.bottomSheetDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
                return;
            }
        }
    }
}
