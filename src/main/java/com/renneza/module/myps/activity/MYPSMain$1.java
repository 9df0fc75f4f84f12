/*
 * A GeneralListener implementation whose onSuccess and onError callbacks both end by throwing a
 * NullPointerException.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.listener.GeneralListener;

class MYPSMain$1 implements GeneralListener {
    @Override
    public final void onSuccess() {
        throw null;
    }

    @Override
    public final void onError(Throwable error) {
        throw null;
    }
}
