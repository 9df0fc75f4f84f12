/*
 * Returns Home's scan screen to its idle look the first time the panel is fully slid open. It
 * resets the button and status texts, slows both rotation animations, hides the timer and
 * percentage, and puts the three result icons back into display mode with empty counts.
 */
package com.renneza.antivirus.activity;

import android.view.View;

import com.renneza.antivirus.utility.view.MenuIcon;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import np.NPFog;

class ScanResultPanelListener implements PanelSlideListener {
    public final Home homeActivity;

    public ScanResultPanelListener(Home homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onPanelSlide(View panelView, float slideOffset) {
        // Partial slides change nothing; only an offset of 1.0 or more triggers the reset.
        if (slideOffset >= 1.0F) {
            Home home1 = this.homeActivity;
            home1.mainButton.setText(home1.getString(NPFog.d(2102216320)));
            Home home2 = this.homeActivity;
            // Each animation gets a 5000 ms duration together with its durationChangePending flag.
            home2.anticlockwiseAnim.durationChangePending = true;
            home2.anticlockwiseAnim.duration = 5000;
            Home home3 = this.homeActivity;
            home3.clockwiseAnim.durationChangePending = true;
            home3.clockwiseAnim.duration = 5000;

            this.homeActivity.statusText.setText(this.homeActivity.getString(NPFog.d(2102215936)));
            // A zero height collapses the sub-status line without changing its visibility;
            // requestLayout makes the new height take effect.
            this.homeActivity.subStatusText.getLayoutParams().height = 0;
            this.homeActivity.subStatusText.requestLayout();

            this.homeActivity.scanArrowImage.setAlpha(1F);

            // The timer is stopped as well as hidden, so it stops counting.
            this.homeActivity.scanTimer.stop();
            this.homeActivity.scanTimer.setVisibility(View.INVISIBLE);

            this.homeActivity.percentText.setVisibility(View.INVISIBLE);

            this.homeActivity.safeIcon.setMode(MenuIcon.Mode.Display);
            Home home4 = this.homeActivity;
            home4.safeIcon.setLabel(home4.getString(NPFog.d(2102216326)));
            this.homeActivity.safeCountText.setText("");

            this.homeActivity.warningIcon.setMode(MenuIcon.Mode.Display);
            Home home5 = this.homeActivity;
            home5.warningIcon.setLabel(home5.getString(NPFog.d(2102215125)));
            this.homeActivity.warningCountText.setText("");

            this.homeActivity.threatIcon.setMode(MenuIcon.Mode.Display);
            Home home6 = this.homeActivity;
            home6.threatIcon.setLabel(home6.getString(NPFog.d(2102216229)));
            this.homeActivity.threatCountText.setText("");

            // The menu icons are refreshed only after all three have been set back to display
            // mode.
            this.homeActivity.updateMenuIcons(true);

            SlidingUpPanelLayout slidingPanel2 = this.homeActivity.slidingPanel;
            // Removes itself (the panel uses the lock it added it under), so later slides do not
            // reset again.
            slidingPanel2.removePanelSlideListener(this);
        }
    }

    /**
     * State changes need no handling; all work happens in onPanelSlide.
     */
    @Override
    public final void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {

    }
}
