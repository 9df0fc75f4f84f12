/*
 * Listener tied to a MYPSActivate screen through its activity field; it receives either a loaded
 * licence list or an error.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.listener.UserLicensesListener;

import java.util.ArrayList;

class MYPSActivate$1 implements UserLicensesListener {
    public MYPSActivate activity;

    @Override
    public final void onLicensesLoaded(ArrayList arrayList) {
        throw null;
    }

    @Override
    public final void onError(Throwable error) {
        throw null;
    }
}
