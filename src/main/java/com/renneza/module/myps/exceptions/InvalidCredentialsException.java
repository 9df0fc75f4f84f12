/*
 * Checked exception carrying only the message supplied by whoever throws it.
 */
package com.renneza.module.myps.exceptions;

public class InvalidCredentialsException extends Exception {
    public InvalidCredentialsException(String message) {
        super(message);
    }
}
