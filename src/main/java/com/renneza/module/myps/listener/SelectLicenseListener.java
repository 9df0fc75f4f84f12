package com.renneza.module.myps.listener;

/**
 * Declares no methods, so it serves only as a marker type.
 */
public interface SelectLicenseListener {
}
