/*
 * Predicate that accepts a String starting with the stored prefix; a non-String input throws
 * ClassCastException, and null throws NullPointerException.
 */
package unnamed;

import java.util.function.Predicate;

public final class StartsWithPredicate implements Predicate {
    public final String prefix;

    public StartsWithPredicate(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean test(Object obj) {
        String str = this.prefix;
        return ((String) obj).startsWith(str);
    }
}
