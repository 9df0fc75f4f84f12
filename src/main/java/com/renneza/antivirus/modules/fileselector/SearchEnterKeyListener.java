/*
 * Hides the file selector's keyboard when Enter is pressed down and consumes that event; every
 * other key or action returns false so normal handling goes on.
 */
package com.renneza.antivirus.modules.fileselector;

import android.view.KeyEvent;
import android.view.View;

class SearchEnterKeyListener implements View.OnKeyListener {

    public final FileSelector selector;

    public SearchEnterKeyListener(FileSelector selector) {
        this.selector = selector;
    }

    @Override
    public boolean onKey(View view, int code, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code == KeyEvent.KEYCODE_ENTER) {
                selector.hideKeyboard();
                return true;
            }
        }
        return false;
    }

}
