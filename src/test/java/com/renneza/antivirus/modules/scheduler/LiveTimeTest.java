package com.renneza.antivirus.modules.scheduler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The automatic scan's next day: days from today until the next chosen weekday whose time is still to come. */
public class LiveTimeTest {

    /** A schedule at the given time on the weekdays that lie these many days from today. */
    private static LiveTime on(int hour, int minute, int... daysFromToday) {
        LiveTime time = new LiveTime();
        time.tuesday = false;
        time.hour = hour;
        time.minute = minute;
        for (int days : daysFromToday) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, days);
            switch (day.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY: time.sunday = true; break;
                case Calendar.MONDAY: time.monday = true; break;
                case Calendar.TUESDAY: time.tuesday = true; break;
                case Calendar.WEDNESDAY: time.wednesday = true; break;
                case Calendar.THURSDAY: time.thursday = true; break;
                case Calendar.FRIDAY: time.friday = true; break;
                default: time.saturday = true; break;
            }
        }
        return time;
    }

    @Test
    public void noDayMeansNoScan() {
        assertEquals(-1, on(9, 0).getNextDay());
    }

    @Test
    public void aTimeThatHasPassedTodayMovesOnToTheNextChosenDay() {
        // Midnight has always passed (a time equal to now counts as passed).
        assertEquals("today only: a week on", 7, on(0, 0, 0).getNextDay());
        assertEquals(1, on(0, 0, 0, 1).getNextDay());
        assertEquals("the week wraps", 6, on(0, 0, 6).getNextDay());
        assertEquals(3, on(0, 0, 5, 3).getNextDay());
    }

    @Test
    public void aTimeStillToComeTodayIsToday() {
        Calendar now = Calendar.getInstance();
        boolean stillToCome = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 23 * 60 + 59;
        assertEquals(stillToCome ? 0 : 7, on(23, 59, 0).getNextDay());
        assertEquals(stillToCome ? 0 : 2, on(23, 59, 0, 2).getNextDay());
    }
}
