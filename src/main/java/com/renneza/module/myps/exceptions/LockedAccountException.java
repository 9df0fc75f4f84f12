/*
 * Checked exception that carries only the message given by its thrower.
 */
package com.renneza.module.myps.exceptions;

public class LockedAccountException extends Exception {

    public LockedAccountException(String message) {
        super(message);
    }
}
