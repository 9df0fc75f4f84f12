/*
 * Implements UserDetailsListener with empty bodies and adds an onStatusCode hook. Every callback
 * does nothing unless a subclass overrides it.
 */
package com.renneza.module.myps.listener;

import com.renneza.module.myps.model.basic.User;

public class LoginListener implements UserDetailsListener {

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onUserDetails(User user) {
    }

    public void onStatusCode(int i) {
    }
}
