/*
 * Variant 0 returns a new empty HashSet with initial capacity 6. Any other variant casts the
 * argument to DynamicScheme, which throws on a null or non-DynamicScheme argument, and returns
 * null.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;

import java.util.HashSet;
import java.util.function.Function;

public final class HashSetFactoryFunction implements Function {
    public final int variant;

    public HashSetFactoryFunction(int i2) {
        this.variant = i2;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.variant) {
            case 0: {
                return new HashSet(6);
            }
        }
        ((DynamicScheme) object).getClass();
        return null;
    }
}
