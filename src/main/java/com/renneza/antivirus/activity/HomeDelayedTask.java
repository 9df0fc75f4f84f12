/*
 * Runnable that refreshes the rotating animations of the activity held by the outer Home$1, and
 * does so only while that activity is visible.
 */
package com.renneza.antivirus.activity;

public final class HomeDelayedTask implements Runnable {

    public final Home$1 outer;

    public HomeDelayedTask(Home$1 outer) {

        this.outer = outer;
    }

    @Override
    public final void run() {
        Home activity = outer.activity;
        if (activity.isActivityVisible()) {
            activity.updateRotatingAnims();
        }
    }
}
