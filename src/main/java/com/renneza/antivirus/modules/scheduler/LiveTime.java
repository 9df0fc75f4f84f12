package com.renneza.antivirus.modules.scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A weekly schedule: a time of day plus the weekdays it runs on. By default it runs at 09:00 on
 * Tuesday only.
 */
public class LiveTime {
    public int hour = 9;
    public int minute = 0;
    public boolean monday = false;
    public boolean tuesday = true;
    public boolean wednesday = false;
    public boolean thursday = false;
    public boolean friday = false;
    public boolean saturday = false;
    public boolean sunday = false;

    // Days until the next selected day, or -1 if no day is selected
    public int getNextDay() {
        // The list starts at Sunday so that it matches Calendar.DAY_OF_WEEK - 1, where Sunday is 0
        // and Saturday is 6.
        ArrayList<Boolean> days = new ArrayList<>(Arrays.asList(sunday, monday, tuesday, wednesday, thursday, friday, saturday));
        // Check if any day is set to true
        if (!days.contains(true)) {
            return -1;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A set time equal to the current time counts as passed. Example: set 09:00 with now 09:00
        // gives true; with now 08:59 it gives false.
        boolean exactDateIsOrIsBefore;
        // Check if the set time is before or is the exact same as now to decide whether the date is after today or today
        exactDateIsOrIsBefore = this.hour <= calendar.get(calendar.HOUR_OF_DAY) && (this.hour != calendar.get(calendar.HOUR_OF_DAY) || minute <= calendar.get(calendar.MINUTE));

        int today = calendar.get(calendar.DAY_OF_WEEK) - 1;
        // The first element of the days list is the first day from the current day
        ArrayList<Boolean> orderedDays = new ArrayList<>();
        // This rotates the week so that index 0 is today. Example: on Wednesday (3) the order is
        // Wed, Thu, Fri, Sat, Sun, Mon, Tue.
        for (int i = today; i < days.size(); i++) {
            orderedDays.add(days.get(i));
        }
        for (int i = 0; i < today; i++) {
            orderedDays.add(days.get(i));
        }

        // Skip the first day if the set time is before the now time
        for (int i = exactDateIsOrIsBefore ? 1 : 0; i < orderedDays.size(); i++) {
            if (orderedDays.get(i)) {
                return i;
            }
        }
        // This is reached only when today is the only selected day and its time has passed.
        // Example: Tuesday only, 09:00, now Tuesday 10:00 gives 7.
        return 0 + 7;
    }

    public int getDayTime() {
        if (hour <= 11) {
            // Morning
            return 0;
        } else if (hour <= 17) {
            // Noon, midday, or afternoon
            return 1;
        }
        // Evening
        return 2;
    }

    @Override
    public String toString() {
        return "LiveTime{" +
                ", dayTime=" + getDayTime() +
                ", mon=" + monday +
                ", tue=" + tuesday +
                ", wed=" + wednesday +
                ", thu=" + thursday +
                ", fri=" + friday +
                ", sat=" + saturday +
                ", sun=" + sunday +
                '}';
    }
}
