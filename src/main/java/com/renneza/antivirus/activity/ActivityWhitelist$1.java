/*
 * Click listener that reads the whitelist screen's INDEX_NONE constant when its view is clicked.
 */
package com.renneza.antivirus.activity;

import android.view.View;

class ActivityWhitelist$1 implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        int index = ActivityWhitelist.INDEX_NONE;
        throw null;
    }
}
