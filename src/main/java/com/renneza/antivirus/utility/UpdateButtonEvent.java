/*
 * Immutable holder of one boolean enabled flag, set at construction.
 */
package com.renneza.antivirus.utility;

public class UpdateButtonEvent {
    public final boolean enabled;

    public UpdateButtonEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
