/*
 * Carries one enabled flag: false from the no-argument constructor, true from the int constructor.
 */
package com.renneza.antivirus.modules.screenprotector;

public class ScreenProtectorListEvent {
    public final boolean enabled;

    public ScreenProtectorListEvent() {
        enabled = false;
    }

    public ScreenProtectorListEvent(int status) {
        enabled = true;
    }
}
