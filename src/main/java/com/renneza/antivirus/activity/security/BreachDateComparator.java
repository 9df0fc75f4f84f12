/*
 * Sorts breaches newest first: b2's date is compared against b1's. If either date cannot be
 * parsed, the pair counts as equal.
 */
package com.renneza.antivirus.activity.security;

import com.renneza.antivirus.modules.breaches.Breach;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class BreachDateComparator implements Comparator<Breach> {
    public final SimpleDateFormat dateFormat;

    public BreachDateComparator(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public int compare(Breach b1, Breach b2) {
        try {
            Date date1 = dateFormat.parse(b2.getBreachDate());
            Date date2 = dateFormat.parse(b1.getBreachDate());
            // Example: an older b1 and a newer b2 give date1 greater than date2, a positive
            // result, so b1 sorts after b2.
            return Long.compare(date1.getTime(), date2.getTime());
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
