/*
 * Back handler for PermissionByRisk. It first closes an expanded search view, and only otherwise
 * passes the press on to normal back handling.
 */
package com.renneza.antivirus.activity.security.permission;

import androidx.activity.OnBackPressedCallback;

class RiskSearchBackCallback extends OnBackPressedCallback {
    public final PermissionByRisk parent;

    public RiskSearchBackCallback(PermissionByRisk parent) {
        super(true);
        this.parent = parent;
    }

    @Override
    public final void handleOnBackPressed() {
        if (parent.searchView != null && !parent.searchView.isIconified()) {
            parent.searchView.onActionViewCollapsed();
            parent.updateSearchMode(true);
            return;
        }

        // Turning backCallback off around the dispatch lets the press reach the next handler.
        // Turning it back on keeps search handling for later presses.
        parent.backCallback.setEnabled(false);
        parent.getOnBackPressedDispatcher().onBackPressed();
        parent.backCallback.setEnabled(true);
    }
}
