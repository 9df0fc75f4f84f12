/*
 * Records one event into the day-grouped log that TinyDB holds under "statistics", the list that
 * LogStats.getStatistics reads. addEvent finds or builds today's Statistic, inserts the event
 * first and caps its length. It then rereads the stored list and writes it back, either replacing
 * today's entry in place or adding it at the front.
 */
package com.renneza.antivirus.utility;

import android.content.Context;

import com.renneza.antivirus.TinyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Logfile {

    // Prepends an event to today's statistic (max 100 events) and stores it.
    public static void addEvent(Context context, String content) {
        // One Date feeds both the lookup key and a new entry's date, so the two always agree, even
        // across midnight.
        Date date = new Date();

        ArrayList<LogStats.Statistic> statistics = new TinyDB(context).getObjectList(LogStats.Statistic.class, "statistics");
        LogStats.Statistic statistic = null;
        String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
        for (int i = 0; i < statistics.size(); i++) {
            if (currentDate.equals(statistics.get(i).date)) {
                statistic = statistics.get(i);
                break;
            }
        }
        if (statistic == null) {
            statistic = new LogStats.Statistic();
            statistic.logfile = new ArrayList<>();
            statistic.date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
        }

        statistic.logfile.add(0, new LogStats.Logfile(content));
        // Newest events sit at index 0, so clearing from index 100 drops the oldest; 101 entries
        // become 100.
        if (statistic.logfile.size() > 100) {
            statistic.logfile.subList(100, statistic.logfile.size()).clear();
        }

        TinyDB tinyDB = new TinyDB(context);
        statistics = tinyDB.getObjectList(LogStats.Statistic.class, "statistics");
        boolean foundOldStat = false;
        for (int i = 0; i < statistics.size(); i++) {
            LogStats.Statistic old_statistic = statistics.get(i);
            if (statistic.date.equals(old_statistic.date)) {
                foundOldStat = true;
                statistics.set(i, statistic);
                break;
            }
        }
        if (foundOldStat) {
            tinyDB.putObjectList("statistics", statistics);
        } else {
            // For a new day the limit is the stored statistics_limit capped at 90, with a default
            // of 90. A stored 200 gives 90, a stored 30 keeps 30 days, and -1 turns trimming off.
            TinyDB tinyDB1 = new TinyDB(context);
            statistics = tinyDB1.getObjectList(LogStats.Statistic.class, "statistics");
            statistics.add(0, statistic);
            int limit = Math.min(tinyDB1.prefs.getInt("statistics_limit", 90), 90);
            if (limit != -1 && statistics.size() > limit) {
                statistics.subList(limit, statistics.size()).clear();
            }
            tinyDB1.putObjectList("statistics", statistics);
        }
    }
}
