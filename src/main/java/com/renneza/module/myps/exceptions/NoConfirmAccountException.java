/*
 * Checked exception whose only content is the caller-supplied message.
 */
package com.renneza.module.myps.exceptions;

public class NoConfirmAccountException extends Exception {
    public NoConfirmAccountException(String message) {
        super(message);
    }
}
