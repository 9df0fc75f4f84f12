/*
 * Checked exception with a fixed message that keeps the status code it was built with, for callers
 * to inspect.
 */
package com.renneza.module.myps.exceptions;

public class ServerErrorException extends Exception {
    public final int statusCode;

    public ServerErrorException(int statusCode) {
        super("Server error.");
        this.statusCode = statusCode;
    }
}
