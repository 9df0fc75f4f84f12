/*
 * Orders Breach objects by their breach date, newest first, by parsing each date string with the
 * SimpleDateFormat given at construction.
 */
package com.renneza.antivirus.activity;

import com.renneza.antivirus.modules.breaches.Breach;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public final class BreachDateComparator implements Comparator {
    public final SimpleDateFormat format;

    public BreachDateComparator(SimpleDateFormat format) {
        this.format = format;
    }

    @Override
    public int compare(Object left, Object right) {
        DateFormat format = this.format;
        Breach leftBreach = (Breach) left;
        Breach rightBreach = (Breach) right;
        int result = 0;
        try {
            // The right item's time comes first, so the order is descending: left 2019, right 2021
            // gives a positive result and puts left after right.
            result = Long.compare(format.parse(rightBreach.getBreachDate()).getTime(), format.parse(leftBreach.getBreachDate()).getTime());
        } catch (Throwable ignored) {
        }
        // A date that fails to parse leaves the result at 0, so such pairs count as equal and keep
        // no defined order between them.
        return result;
    }
}
