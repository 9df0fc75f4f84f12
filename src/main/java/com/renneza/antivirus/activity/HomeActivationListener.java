/*
 * Implements the three activation listener callbacks for success, error and cancel, and each one
 * throws a NullPointerException whenever it is invoked.
 */
package com.renneza.antivirus.activity;

import com.renneza.module.myps.listener.ActivationListener;

class HomeActivationListener implements ActivationListener {
    @Override
    public final void onSuccess() {
        throw new NullPointerException();
    }

    @Override
    public final void onError() {
        throw new NullPointerException();
    }

    @Override
    public final void onCancel() {
        throw new NullPointerException();
    }
}
