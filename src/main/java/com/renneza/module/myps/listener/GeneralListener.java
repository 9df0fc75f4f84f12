/*
 * Two-way callback: onSuccess without data, or onError carrying the Throwable.
 */
package com.renneza.module.myps.listener;

public interface GeneralListener {
    void onSuccess();

    void onError(Throwable th);
}
