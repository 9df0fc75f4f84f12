/*
 * Orders License objects by days left, most first. Unlimited licenses count as Integer.MAX_VALUE
 * days, so they sort ahead of any finite count. Both kinds give this same order.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.model.basic.License;

import java.util.Comparator;

public final class LicenseComparator implements Comparator {
    public final int kind;

    public LicenseComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int kind = this.kind;
        long daysRight;
        switch (kind) {
            case 0:
                License obj1 = (License) o1;
                License obj2 = (License) o2;

                final long daysLeft = obj1.isUnlimited() ? Integer.MAX_VALUE : obj1.getDaysLeft();
                daysRight = obj2.isUnlimited() ? Integer.MAX_VALUE : obj2.getDaysLeft();
                // The arguments are swapped to sort in descending order: comparing 30 days with 5
                // days gives Long.compare(5, 30) = -1, so the 30-day license comes first.
                return Long.compare(daysRight, daysLeft);
            default:
                obj1 = (License) o1;
                obj2 = (License) o2;

                final long daysLeft2 = obj1.isUnlimited() ? Integer.MAX_VALUE : obj1.getDaysLeft();
                daysRight = obj2.isUnlimited() ? Integer.MAX_VALUE : obj2.getDaysLeft();
                return Long.compare(daysRight, daysLeft2);
        }
    }
}
