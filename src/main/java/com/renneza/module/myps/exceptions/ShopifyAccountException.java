/*
 * Checked exception whose only content is the message passed in by the caller.
 */
package com.renneza.module.myps.exceptions;

public class ShopifyAccountException extends Exception {
    public ShopifyAccountException(String message) {
        super(message);
    }
}
