/*
 * Adds no behaviour and only builds the shared base TinyDB for a context.
 */
package com.renneza.antivirus;

import android.content.Context;

public class TinyDB extends com.renneza.module.myps.TinyDB {
    public TinyDB(Context context) {
        super(context);
    }
}
