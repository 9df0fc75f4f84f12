/*
 * Returns CharDirectionality.a() on each invoke, serving it as a Kotlin Function0.
 */
package unnamed;

import kotlin.text.CharDirectionality;

public final class DefaultDirectionalityFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return CharDirectionality.a();
    }
}
