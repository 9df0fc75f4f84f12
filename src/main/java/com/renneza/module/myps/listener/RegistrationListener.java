/*
 * Callback receiving a boolean registration result, or a Throwable when registration fails.
 */
package com.renneza.module.myps.listener;

public interface RegistrationListener {

    void onRegistered(boolean result);

    void onError(Throwable th);
}
