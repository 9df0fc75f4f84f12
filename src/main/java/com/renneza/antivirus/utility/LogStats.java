/*
 * Gson-mapped records for a daily event log, plus a reader for them. Each Statistic holds a
 * yyyyMMdd date and a list of Logfile entries, and each Logfile stamps its own creation time.
 * getStatistics reads the list TinyDB holds under "statistics" and returns it in stored order.
 */
package com.renneza.antivirus.utility;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.TinyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LogStats {

    public static class Logfile {

        @SerializedName("mTime")
        private final String mTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

        @SerializedName("mEvent")
        private final String mEvent;

        public Logfile(String mEvent) {
            this.mEvent = mEvent;
        }

        public final String getEvent() {
            return mEvent;
        }

        public final String getTime() {
            return mTime;
        }

    }

    public static class Statistic {

        @SerializedName("date")
        public String date;

        @SerializedName("logfile")
        public ArrayList<Logfile> logfile;

    }

    // Returns up to count stored statistics; -1 returns all of them.
    public static ArrayList getStatistics(Context mContext, int count) {
        ArrayList fileList = new ArrayList();
        try {
            for (Object object : new TinyDB(mContext).getObjectList(Statistic.class, "statistics")) {
                Statistic statistic = (Statistic) object;
                fileList.add(statistic);
                // Count 2 stops after the second item, but count 0 never matches because size is
                // at least 1 after an add, so it returns everything.
                if (count != -1 && fileList.size() == count) {
                    break;
                }
            }
        } catch (Exception ignore) {
        }
        return fileList;
    }
}
