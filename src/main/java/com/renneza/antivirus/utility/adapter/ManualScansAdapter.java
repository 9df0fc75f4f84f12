/*
 * Lists past manual scans in a RecyclerView, newest data as stored in TinyDB under
 * "scan_statistics". The constructor flattens the manual-scan logs of every stored statistic into
 * one list capped at fifteen entries. Binding then formats each log's start time, scan type,
 * counts and outcome, colours the detected and status texts by the result type, and pads the first
 * and last rows. The list is filled once and never reloaded by this class.
 */
package com.renneza.antivirus.utility.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.ActivityManualScans;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scanner.utility.ScanStats;
import com.renneza.antivirus.utility.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import np.NPFog;

public class ManualScansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ActivityManualScans activity;
    public final LayoutInflater inflater;
    /**
     * Filled only in the constructor; holds at most fifteen entries.
     */
    public final ArrayList<ScanStats.LogManualScan> scans;

    public ManualScansAdapter(ActivityManualScans activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.scans = new ArrayList<>();

        ArrayList<ScanStats.Statistic> statistics = new ArrayList<>();
        // Any failure while reading or iterating the stored statistics is swallowed, leaving the
        // list empty so the adapter shows no rows.
        try {
            TinyDB data = new TinyDB(this.activity);
            ArrayList<ScanStats.Statistic> statisticList = data.getObjectList(ScanStats.Statistic.class, "scan_statistics");

            for (ScanStats.Statistic statistic : statisticList) {
                statistics.add(statistic);
            }
        } catch (Exception ignored) {
        }

        // Example: statistics holding 10 and then 8 logs give 10 after the first add and 18 after
        // the second; the tail from index 15 is cleared, leaving 15, and the loop stops. With 15
        // or fewer logs in total, all are kept.
        final int maxItems = 15;

        for (ScanStats.Statistic statistic : statistics) {
            scans.addAll(statistic.getLogManualScans());
            if (scans.size() > maxItems) {
                scans.subList(maxItems, scans.size()).clear();
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ManualScansViewHolder(inflater.inflate(R.layout.list_item_manual_scan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        final ManualScansViewHolder holder = (ManualScansViewHolder) h;
        final TextView typeText = holder.typeText;
        final TextView dateText = holder.dateText;
        final ScanStats.LogManualScan scan = scans.get(position);

        try {
            // The start time is stored as a 14-digit string in year-month-day-hour-minute-second
            // order and is re-rendered in the device's medium date-time style.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(scan.mTimeStart);
            dateText.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date));
        } catch (ParseException e) {
            // If the stored text does not match that pattern, it is shown unchanged rather than
            // leaving the field blank.
            dateText.setText(scan.mTimeStart);
        }

        // Any failure reading the scan type, such as a null value, falls back to showing the smart
        // scan type.
        try {
            typeText.setText(scan.getScanType().toString().toUpperCase());
        } catch (Throwable t) {
            typeText.setText(ScanService.Type.smart.toString().toUpperCase());
        }

        TextView stateText = holder.stateText;
        final TextView appsText = holder.appsText;
        final TextView filesText = holder.filesText;
        TextView detectedText = holder.detectedText;
        TextView statusText = holder.statusText;

        stateText.setText(this.activity.getString(scan.mCanceled ? R.string.manual_scan_cancelled : R.string.manual_scan_finished));
        appsText.setText(scan.mScannedApps);
        filesText.setText(scan.mScannedFiles);
        detectedText.setText(scan.mScannedDetected);
        // MALWARE and SUSPICIOUS share the malware colour, WARNING gets the warning colour, and
        // every other result, including null, gets the accent colour.
        int tint = 0;
        AI.Type resultType = scan.mScanStatus;
        if ((resultType == AI.Type.MALWARE || resultType == AI.Type.SUSPICIOUS)) {
            tint = R.color.result_malware;
        } else if (resultType == AI.Type.WARNING) {
            tint = R.color.result_warning;
        } else tint = R.color.accent;
        int colorRes = ContextCompat.getColor(this.activity, tint);
        detectedText.setTextColor(colorRes);
        statusText.setTextColor(colorRes);

        // Only the first row gets a 5dp top margin and only the last a 55dp bottom margin; with a
        // single row both apply to it. Margins are reset to zero on other rows because recycled
        // views keep their old layout params otherwise.
        VaccineAdapter.applyMargins(holder.itemView, 0, (position == 0) ? Utility.dpToPx(this.activity, 5.0) : 0, 0, (position == this.scans.size() - 1) ? Utility.dpToPx(this.activity, 55.0) : 0);
    }

    @Override
    public int getItemCount() {
        return this.scans.size();
    }

    /**
     * Caches the seven text views of one row so binding does not search the layout each time.
     */
    public static class ManualScansViewHolder extends RecyclerView.ViewHolder {
        public final TextView appsText;
        public final TextView filesText;
        public final TextView detectedText;
        public final TextView statusText;
        public final TextView stateText;
        public final TextView dateText;
        public final TextView typeText;

        public ManualScansViewHolder(@NonNull View itemView) {
            super(itemView);
            this.appsText = itemView.findViewById(NPFog.d(2102806485));
            this.filesText = itemView.findViewById(NPFog.d(2102806486));
            this.detectedText = itemView.findViewById(NPFog.d(2102806484));
            this.statusText = itemView.findViewById(NPFog.d(2102806487));
            this.stateText = itemView.findViewById(NPFog.d(2102806443));
            this.dateText = itemView.findViewById(NPFog.d(2102806441));
            this.typeText = itemView.findViewById(NPFog.d(2102806452));
        }
    }
}
