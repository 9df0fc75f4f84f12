package com.renneza.antivirus.modules.scanner.utility;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ScanStats {

    /**
     * Keeps at most one entry per day key. An existing day is replaced in place, keeping its
     * position. A new day goes to the front, and the list is trimmed to 35 by dropping the last
     * entry.
     */
    public static void saveStatistic(ScanService scanService, Statistic statistic) {
        TinyDB tinyDB = new TinyDB(scanService);

        ArrayList<Statistic> statistics = tinyDB.getObjectList(Statistic.class, "scan_statistics");

        int i = -1;
        for (int j = 0; j < statistics.size(); j++)
            if (statistic.date.equals(statistics.get(j).date)) {
                i = j;
                break;
            }

        if (i >= 0) {
            // Adding at i and then removing i + 1 works like set(i): the old entry is swapped for
            // the new one.
            statistics.add(i, statistic);
            statistics.remove(i + 1);

            tinyDB.putObjectList("scan_statistics", statistics);
        } else {
            statistics.add(0, statistic);
            if (statistics.size() > 35)
                statistics.remove(statistics.size() - 1);

            tinyDB.putObjectList("scan_statistics", statistics);
        }
    }

    /**
     * If no entry exists for the day, this returns a new Statistic that has not been saved. The
     * caller must pass it to saveStatistic to keep it.
     */
    public static Statistic getStatisticForDate(ScanService scanService, Date date) {
        ArrayList<Statistic> arrayList = new TinyDB(scanService).getObjectList(Statistic.class, "scan_statistics");

        // This pattern and locale must match the Statistic constructor, or lookups by day key
        // miss.
        String strDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);

        for (int i = 0; i < arrayList.size(); i++)
            if (strDate.equals(arrayList.get(i).date))
                return arrayList.get(i);

        return new Statistic(date);
    }

    /**
     * Keyed by day string. If a day appears twice, the later entry wins. Any read failure yields
     * an empty map.
     */
    public static HashMap<String, Statistic> loadStatistics(Context context) {
        HashMap<String, Statistic> out = new HashMap<>();

        try {
            ArrayList<Statistic> arrayList = new TinyDB(context).getObjectList(Statistic.class, "scan_statistics");

            for (Statistic statistic : arrayList) {
                out.put(statistic.date, statistic);
            }
        } catch (Exception ignore) {
        }

        return out;
    }

    public static class Statistic {

        @SerializedName("date")
        public String date;

        /**
         * @param date last scan date
         **/
        public Statistic(Date date) {
            this.date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
        }

        @SerializedName("manual_scan")
        private ArrayList<LogManualScan> logManualScans = new ArrayList<>();

        /**
         * Add a new scan Info
         * and pose it to top of the statistic
         *
         * @param logManualScan refers to the LogManualScan object
         */
        public final void addLogManualScan(LogManualScan logManualScan) {
            // Inserted at index 0, so the list stays newest first.
            logManualScans.add(0, logManualScan);
        }

        public final ArrayList getLogManualScans() {
            return logManualScans;
        }
    }

    /**
     * One manual scan record. Counts are stored as strings and the start time as yyyyMMddHHmmss
     * text.
     */
    public static class LogManualScan {

        @SerializedName("mScanTypeInt")
        private int mScanTypeInt;

        @SerializedName("mScanType")
        private ScanService.Type mScanType;

        @SerializedName("mTimeStart")
        public final String mTimeStart;

        @SerializedName("mCanceled")
        public final boolean mCanceled;

        @SerializedName("mScannedApps")
        public final String mScannedApps;

        @SerializedName("mScannedFiles")
        public final String mScannedFiles;

        @SerializedName("mScannedDetected")
        public final String mScannedDetected;

        @SerializedName("mScanStatus")
        public final AI.Type mScanStatus;

        /**
         * @param scanType      the scan type
         * @param timeStart     the time start scanning
         * @param wasCanceled   the scan canceled value
         * @param scannedApps   number of apps that were been scanned
         * @param scannedFiles  number of files that were been scanned
         * @param threatsFound  number of threats that were found
         * @param securityLevel the processed scan status (see {@link AI.Type})
         */
        public LogManualScan(ScanService.Type scanType, long timeStart, boolean wasCanceled, int scannedApps, int scannedFiles, int threatsFound, AI.Type securityLevel) {
            this.mTimeStart = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(timeStart));

            // Both the id and the enum are stored, so getScanType can fall back to the id when the
            // enum field is missing after deserialization.
            try {
                // Set the current int value of the given scan type
                this.mScanTypeInt = scanType.getId();
                this.mScanType = scanType;
            } catch (Throwable throwable) {
                // Fall back to the regular scan type
                ScanService.Type scanTypeFallback = ScanService.Type.scan;
                this.mScanTypeInt = scanTypeFallback.getId();
                this.mScanType = scanTypeFallback;
            }

            this.mCanceled = wasCanceled;

            this.mScannedApps = String.valueOf(scannedApps);
            this.mScannedFiles = String.valueOf(scannedFiles);
            this.mScannedDetected = String.valueOf(threatsFound);

            this.mScanStatus = securityLevel;
        }

        /**
         * Returns null when neither field resolves to a type.
         */
        public final ScanService.Type getScanType() {
            try {
                // Without a stored type, look it up by its id
                return this.mScanType != null ? this.mScanType : ScanService.Type.getType(mScanTypeInt);
            } catch (Exception ignored) {
                return null;
            }
        }
    }
}
