package com.renneza.module.myps.listener;

import java.util.ArrayList;

/**
 * Uses a raw ArrayList, so element types are not checked at compile time.
 */
public interface UserLicensesListener {
    void onLicensesLoaded(ArrayList arrayList);

    void onError(Throwable th);
}
