/*
 * Callback with three outcomes, success, inactive or limit reached, each handled by a separate
 * method.
 */
package com.renneza.module.myps.listener;

public interface ActivationListener {

    void onSuccess();

    void onInactive();

    void onLimitReached();
}
