/*
 * Checked exception whose fixed message states that no user is logged in.
 */
package com.renneza.module.myps.exceptions;

public class LoggedInException extends Exception {
    public LoggedInException() {
        super("User is not logged in.");
    }
}
