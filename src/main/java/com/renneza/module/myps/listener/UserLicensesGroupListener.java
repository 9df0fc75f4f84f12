/*
 * Callback receiving a raw Collection of groups, followed by a separate signal when loading
 * finishes.
 */
package com.renneza.module.myps.listener;

import java.util.Collection;

public interface UserLicensesGroupListener {
    void onGroupsLoaded(Collection collection);

    void onFinished();
}
