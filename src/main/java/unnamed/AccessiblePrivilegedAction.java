/*
 * Turns off Java language access checks on one reflective member when run as a PrivilegedAction,
 * keeping no other state; run always returns null.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.security.PrivilegedAction;

public final class AccessiblePrivilegedAction implements PrivilegedAction {
    public final AccessibleObject accessible;

    public AccessiblePrivilegedAction(AccessibleObject accessibleObject) {
        this.accessible = accessibleObject;
    }

    @Override
    public final Object run() {
        this.accessible.setAccessible(true);
        return null;
    }
}
