/*
 * A Runnable that carries out one of three actions, chosen by the mode given at construction, on
 * an owner object with an optional argument. Mode 0 installs a provider into an OptionalProvider
 * once and passes it to the handler taken from that owner. Mode 1 gives a provider to a LazySet.
 * Any other mode treats the owner as a map entry and calls a() on its EventHandler key.
 */
package com.google.firebase.components;

import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class d implements Runnable {
    public final int h;
    public final Object j;
    public final Object i;

    public d(Object owner, int mode, Object argument) {
        this.h = mode;
        this.j = owner;
        this.i = argument;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        Object obj;

        switch (this.h) {
            case 0: {
                obj = this.j;
                Provider provider = (Provider) this.i;
                // A second run against the same owner finds b already replaced, so it skips this
                // block and throws below.
                if (((OptionalProvider) obj).b == OptionalProvider.d) {
                    Deferred.DeferredHandler deferredHandler;
                    // The handler is read and cleared under the owner's lock but called only after
                    // the lock is released.
                    synchronized ((OptionalProvider) obj) {
                        deferredHandler = ((OptionalProvider) obj).a;
                        ((OptionalProvider) obj).a = null;
                        ((OptionalProvider) obj).b = provider;
                    }
                    deferredHandler.handle(provider);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            }
            case 1: {
                obj = this.j;
                Provider provider = (Provider) this.i;
                synchronized ((LazySet) obj) {
                    // While b is null the provider itself is kept in a; once b exists, the
                    // provider's value is fetched at once and added to b.
                    if (((LazySet) obj).b == null) {
                        ((LazySet) obj).a.add(provider);
                    } else {
                        ((LazySet) obj).b.add(provider.get());
                    }
                }
                return;
            }
            default:
                ((EventHandler) ((Map.Entry) this.j).getKey()).a();
                return;
        }
    }
}
