/*
 * Provider whose get returns an empty set for kind 0 and null for every other kind.
 */
package unnamed;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptySetProvider implements Provider {
    public final int kind;

    public EmptySetProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Collections.EMPTY_SET is a shared immutable set, so callers cannot add to it.
                return Collections.EMPTY_SET;
            case 1:
                return null;
            default:
                return null;
        }
    }
}
