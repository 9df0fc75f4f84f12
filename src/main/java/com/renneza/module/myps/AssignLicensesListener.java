/*
 * UserLicensesListener that walks the delivered licenses and then raises a NullPointerException
 * through throw null. onError raises it directly.
 */
package com.renneza.module.myps;

import com.renneza.module.myps.listener.UserLicensesListener;
import com.renneza.module.myps.model.basic.License;

import java.util.ArrayList;

// Unused listener: every path throws
class AssignLicensesListener implements UserLicensesListener {

    @Override
    public void onLicensesLoaded(ArrayList<License> licenses) {
        // A null list fails here with a NullPointerException. String.equalsIgnoreCase returns
        // false for a null argument, so a non-null short key never takes the inner throw.
        for (License license : licenses) {
            if (license.getShortKey().equalsIgnoreCase(null)) {
                throw null;
            }
        }
        throw null;
    }

    @Override
    public void onError(Throwable throwable) {
        throw null;
    }
}
