/*
 * Predicate that accepts a path string when it begins with a fixed prefix.
 */
package com.renneza.antivirus.modules.realtime;

import java.util.function.Predicate;

public final class PrefixPredicate implements Predicate {
    public final String prefix;

    public PrefixPredicate(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean test(Object path) {
        // A non-String argument throws ClassCastException, and the match is case-sensitive, so
        // "/Storage/x" fails for prefix "/storage".
        return ((String) path).startsWith(this.prefix);
    }
}
