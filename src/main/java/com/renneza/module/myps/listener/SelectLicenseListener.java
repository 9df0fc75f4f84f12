package com.renneza.module.myps.listener;

import com.renneza.module.myps.model.basic.License;

/**
 * Receives the licence picked from a list.
 */
public interface SelectLicenseListener {
    void selected(License license);
}
