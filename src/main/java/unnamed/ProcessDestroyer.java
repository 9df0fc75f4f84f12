/*
 * Forcibly destroys each Process it receives; any other object throws ClassCastException.
 */
package unnamed;

import java.util.function.Consumer;

public final class ProcessDestroyer implements Consumer {
    @Override
    public final void accept(Object obj) {
        ((Process) obj).destroyForcibly();
    }
}
