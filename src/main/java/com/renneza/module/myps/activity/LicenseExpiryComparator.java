/*
 * Orders License objects by remaining days, longest first, counting a perpetual license as
 * Integer.MAX_VALUE days so it sorts ahead of any dated one.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.model.basic.License;

import java.util.Comparator;

public final class LicenseExpiryComparator implements Comparator {
    public final int order;
    
    public LicenseExpiryComparator(int order) {
        this.order = order;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        switch (order) {
            case 0: {
                License l1 = (License) o1;
                License l2 = (License) o2;
                // The arguments are swapped to sort descending: with l1 at 10 days and l2 at 30,
                // Long.compare(30, 10) returns 1, placing l1 after l2.
                return Long.compare(l2.isPerpetual() ? Integer.MAX_VALUE : l2.getRemainingDays(), l1.isPerpetual() ? Integer.MAX_VALUE : l1.getRemainingDays());
            }
            default: {
                License l1 = (License) o1;
                License l2 = (License) o2;
                return Long.compare(l2.isPerpetual() ? Integer.MAX_VALUE : l2.getRemainingDays(), l1.isPerpetual() ? Integer.MAX_VALUE : l1.getRemainingDays());
            }
        }

    }
}
