package com.renneza.module.updater.listener;

/**
 * Base of the app updater's listeners (HomeUpdateAdapter extends it); it declares no callbacks.
 */
public abstract class PSUpdateAdapter {
}
