/*
 * A Firebase component factory that returns the object it was built with on every create call; the
 * container and the stored kind do not change the result.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ConstantComponentFactory implements ComponentFactory {
    public final int kind;
    public final Object component;

    public ConstantComponentFactory(int kind, Object component) {
        this.kind = kind;
        this.component = component;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        int i = this.kind;
        return this.component;
    }
}
