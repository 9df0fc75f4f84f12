/*
 * Checked exception with a fixed message reporting a failed token refresh.
 */
package com.renneza.module.myps.exceptions;

public class TokenRefreshException extends Exception {
    public TokenRefreshException() {
        super("Token refresh error.");
    }
}
