/*
 * Sorts License objects: government first, then other licenses, then business. A license flagged
 * both government and business sorts as government.
 */
package com.renneza.module.myps;

import com.renneza.module.myps.model.basic.License;

import java.util.Comparator;

public final class LicenseComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        License license = (License) obj;
        License license2 = (License) obj2;
        return (license.isGovernment() ? "a" : license.isBusiness() ? "c" : "b").compareToIgnoreCase(license2.isGovernment() ? "a" : license2.isBusiness() ? "c" : "b");
    }
}
