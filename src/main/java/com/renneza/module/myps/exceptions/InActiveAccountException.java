/*
 * Checked exception whose fixed message reports that the user is inactive.
 */
package com.renneza.module.myps.exceptions;

public class InActiveAccountException extends Exception {
    public InActiveAccountException() {
        super("User is inactive.");
    }
}
