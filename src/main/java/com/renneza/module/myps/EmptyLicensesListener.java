/*
 * UserLicensesListener whose handlers are empty, so a license request started with it discards
 * both the loaded list and any error.
 */
package com.renneza.module.myps;

import com.renneza.module.myps.listener.UserLicensesListener;
import com.renneza.module.myps.model.basic.License;

import java.util.ArrayList;

class EmptyLicensesListener implements UserLicensesListener {

    @Override
    public void onLicensesLoaded(ArrayList<License> bundles) {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
