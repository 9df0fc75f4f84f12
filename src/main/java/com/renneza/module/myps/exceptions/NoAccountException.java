/*
 * Checked exception holding just the message passed to its constructor.
 */
package com.renneza.module.myps.exceptions;

public class NoAccountException extends Exception {
    public NoAccountException(String message) {
        super(message);
    }
}
