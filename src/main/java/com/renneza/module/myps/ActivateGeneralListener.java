/*
 * GeneralListener whose onSuccess and onError both raise a NullPointerException through throw
 * null. The throwable passed to onError is never examined.
 */
package com.renneza.module.myps;

import com.renneza.module.myps.listener.GeneralListener;

// Unused listener: every method throws
class ActivateGeneralListener implements GeneralListener {
    @Override
    public void onSuccess() {
        throw null;
    }

    @Override
    public void onError(Throwable throwable) {
        throw null;
    }
}
