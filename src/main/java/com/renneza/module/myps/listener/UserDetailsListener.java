/*
 * Callback receiving a loaded User, or a Throwable when loading fails.
 */
package com.renneza.module.myps.listener;

import com.renneza.module.myps.model.basic.User;

public interface UserDetailsListener {
    void onUserDetails(User user);

    void onError(Throwable th);
}
