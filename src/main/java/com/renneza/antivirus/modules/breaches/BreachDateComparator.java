/*
 * Orders Breach objects by their breach date strings, parsing each with the SimpleDateFormat given
 * at construction.
 */
package com.renneza.antivirus.modules.breaches;

import java.text.SimpleDateFormat;
import java.util.Comparator;

public final class BreachDateComparator implements Comparator {
    public final SimpleDateFormat dateFormat;

    public BreachDateComparator(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    // Newest breach first; unparsable dates compare as equal.
    @Override
    public final int compare(Object obj, Object obj2) {
        try {
            // obj2 is parsed first, so a later date for obj2 gives a positive result; e.g. times
            // 100 and 200 for obj and obj2 return 1, placing obj after obj2.
            return Long.compare(this.dateFormat.parse(((Breach) obj2).getBreachDate()).getTime(), this.dateFormat.parse(((Breach) obj).getBreachDate()).getTime());
        } catch (Throwable unused) {
            return 0;
        }
    }
}
