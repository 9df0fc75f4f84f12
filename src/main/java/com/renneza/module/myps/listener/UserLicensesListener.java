/*
 * Callback receiving the loaded License objects as an ArrayList, or a Throwable when loading
 * fails.
 */
package com.renneza.module.myps.listener;

import com.renneza.module.myps.model.basic.License;

import java.util.ArrayList;

/**
 * Receives the user's licenses.
 */
public interface UserLicensesListener {
    void onLicensesLoaded(ArrayList<License> arrayList);

    void onError(Throwable th);
}
