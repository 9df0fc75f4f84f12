/*
 * Checked exception carrying only the message supplied when it is thrown.
 */
package com.renneza.module.myps.exceptions;

public class TakenAccountException extends Exception {
    public TakenAccountException(String message) {
        super(message);
    }
}
