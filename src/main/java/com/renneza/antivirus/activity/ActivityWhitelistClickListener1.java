/*
 * Click handler for the whitelist screen that takes the shared ActivityWhitelist.defaultIndex as
 * its position.
 */
package com.renneza.antivirus.activity;

import android.view.View;

class ActivityWhitelistClickListener1 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        int position = ActivityWhitelist.defaultIndex;
        throw null;
    }
}
