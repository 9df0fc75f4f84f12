/*
 * A PSUpdateAdapter with nothing overridden, giving Home the default update callbacks.
 */
package com.renneza.antivirus.activity;

import com.renneza.module.updater.listener.PSUpdateAdapter;

class HomeUpdateAdapter extends PSUpdateAdapter {}
