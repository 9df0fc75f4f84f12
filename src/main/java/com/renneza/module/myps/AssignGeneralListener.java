/*
 * GeneralListener that raises a NullPointerException on success and on error. The
 * TokenRefreshException check in onError leads to the same throw null as the fallback.
 */
package com.renneza.module.myps;

import com.renneza.module.myps.exceptions.TokenRefreshException;
import com.renneza.module.myps.listener.GeneralListener;

// Unused listener: every method throws
class AssignGeneralListener implements GeneralListener {

    @Override
    public void onSuccess() {
        throw null;
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof TokenRefreshException) {
            throw null;
        }
        throw null;
    }
}
