/*
 * Checked exception with a fixed message reporting a rejected 2FA code.
 */
package com.renneza.module.myps.exceptions;

public class Invalid2FAException extends Exception {
    public Invalid2FAException() {
        super("Invalid 2FA code!");
    }
}
