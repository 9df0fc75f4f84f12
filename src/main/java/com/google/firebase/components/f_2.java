/*
 * A DeferredHandler that passes one provider to two handlers, always the first before the second;
 * if the first throws, the second is not reached.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class f_2 implements Deferred.DeferredHandler {
    public final Deferred.DeferredHandler h;
    public final Deferred.DeferredHandler i;

    public f_2(Deferred.DeferredHandler deferredHandler, Deferred.DeferredHandler deferredHandler2) {
        this.h = deferredHandler;
        this.i = deferredHandler2;
    }

    @Override
    public final void handle(Provider provider) {
        this.h.handle(provider);
        this.i.handle(provider);
    }
}
