package com.renneza.module.myps.exceptions;

/**
 * Keeps the status code separately, because the message is always "Server error.".
 */
public class ServerErrorException extends Exception {
    public final int statusCode;

    public ServerErrorException(int i) {
        super("Server error.");
        this.statusCode = i;
    }
}
