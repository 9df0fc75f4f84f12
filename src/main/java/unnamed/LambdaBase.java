/*
 * Base for abstract Function0 implementations that adds no state or behavior.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public abstract class LambdaBase implements Function0 {

	public LambdaBase() {}

}
