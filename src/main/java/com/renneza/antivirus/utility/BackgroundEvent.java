/*
 * Immutable holder for a single message string, set once at construction.
 */
package com.renneza.antivirus.utility;

public class BackgroundEvent {
    public final String message;

    public BackgroundEvent(String message) {
        this.message = message;
    }
}
