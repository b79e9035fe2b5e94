/*
 * Each step reads the owner's shared state, so a container that DestroyTask has stopped in the
 * meantime is left untouched.
 */
package com.d.images;

import android.view.View;

/**
 * Ends the delay before an ad: shows it and starts its show and preload timers.
 */
class AdRefreshRunnable implements Runnable {
    final AdContainerView owner;

    AdRefreshRunnable(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isStopped) {
            // With no current view, only the animation and the two timers run.
            if (owner.currentView != null) {
                owner.currentView.setVisibility(View.VISIBLE);
            }
            owner.animateIn();
            // The show timer is started before the preload timer, and both only after the ad is
            // visible.
            owner.startShowTimer();
            owner.startPreloadTimer();
        }
    }
}
