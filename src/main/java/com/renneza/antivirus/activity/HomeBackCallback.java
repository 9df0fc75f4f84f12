package com.renneza.antivirus.activity;

import androidx.activity.OnBackPressedCallback;

class HomeBackCallback extends OnBackPressedCallback {
    public final Home home;

    public HomeBackCallback(Home home) {
        super(true);
        this.home = home;
    }

    /**
     * An open panel consumes the press. Otherwise this callback is disabled around the dispatcher's
     * onBackPressed so that call does not reach it, then re-enabled for the next press.
     */
    @Override
    public final void handleOnBackPressed() {
        Home home = this.home;
        if (home.isPanelExpanded()) {
            home.collapsePanel();
            return;
        }
        home.backCallback.setEnabled(false);
        home.getOnBackPressedDispatcher().onBackPressed();
        home.backCallback.setEnabled(true);
    }
}
