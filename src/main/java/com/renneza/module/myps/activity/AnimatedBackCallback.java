package com.renneza.module.myps.activity;

import androidx.activity.OnBackPressedCallback;

class AnimatedBackCallback extends OnBackPressedCallback {
    public final BaseActivity this$0;

    public AnimatedBackCallback(BaseActivity activity) {
        // Enabled from the start, so system back always runs the animated finish.
        super(true);
        this.this$0 = activity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        this.this$0.finishAnimated(true);
    }
}
