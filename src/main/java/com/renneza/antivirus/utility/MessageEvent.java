/*
 * Immutable holder carrying one message string fixed at construction.
 */
package com.renneza.antivirus.utility;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
