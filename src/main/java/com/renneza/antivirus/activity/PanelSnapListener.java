/*
 * Keeps the sliding panel from resting in its anchored state. It records the latest slide offset
 * and, when the panel becomes anchored, moves it to expanded or collapsed.
 */
package com.renneza.antivirus.activity;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

class PanelSnapListener implements PanelSlideListener {
    public final Home homeActivity;
    /**
     * The last offset reported by onPanelSlide; it starts at 0, so an anchor before any slide
     * collapses the panel.
     */
    public float slideOffset;

    public PanelSnapListener(Home homeActivity) {
        this.homeActivity = homeActivity;
        slideOffset = 0F;
    }

    @Override
    public final void onPanelSlide(View panel, float slideOffset) {
        this.slideOffset = slideOffset;
    }

    @Override
    public final void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        if (newState == PanelState.ANCHORED) {
            float offset = this.slideOffset;
            SlidingUpPanelLayout slidingPanel = this.homeActivity.slidingPanel;
            // Only an exact offset of 1 expands the panel; for example, 0.6 or 0.99 collapses it.
            if (offset == 1F) {
                slidingPanel.setPanelState(PanelState.EXPANDED);
                return;
            }
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
    }
}
