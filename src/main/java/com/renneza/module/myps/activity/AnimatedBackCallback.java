/*
 * Back-press callback, enabled from creation, that closes the given BaseActivity through
 * finishAnimated(true) in place of the default back action.
 */
package com.renneza.module.myps.activity;

import androidx.activity.OnBackPressedCallback;

class AnimatedBackCallback extends OnBackPressedCallback {
    public final BaseActivity activity;

    public AnimatedBackCallback(BaseActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        this.activity.finishAnimated(true);
    }
}
