/*
 * Runs when an ad's show duration ends and picks the next step: start a fetch, start an error
 * retry timer, hide the ad for the interval, or animate it out.
 */
package com.d.images;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class AfterShowTask implements Runnable {
    final AdContainerView owner;

    AfterShowTask(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //after show
        if (!owner.isStopped) {
            if (owner.adSettings.isDebug()) {
                Log.i("Dalvavel", "Run after show");
            }
            // Acts only with a current ad, a nonzero duration and a refresh mode other than 0;
            // otherwise the cycle ends here.
            if (owner.currentAd != null && owner.getShowDuration() != 0 && owner.currentAd.getRefreshMode() != 0) {
                // Entered when nothing is waiting or no load is running; a running load triggers
                // another fetch, and an idle one starts the error retry timer.
                if ((owner.nextView == null && owner.nextSplash == null) || !owner.isBusy) {
                    if (owner.isBusy) {
                        owner.needsReload = true;
                        owner.fetchAd();
                    } else {
                        if (!owner.isBusy) {
                            owner.startErrorRetryTimer();
                        }
                    }
                } else {
                    // DISPLAY_HIDE_BETWEEN keeps the same ad: it is hidden at once with a 1 ms
                    // fade and brought back after the interval timer.
                    if (owner.currentAd.getDisplayType() == AdResponse.DISPLAY_HIDE_BETWEEN && owner.currentView != null) {
                        owner.currentView.setVisibility(View.GONE);
                        Animation animation = new AlphaAnimation(1.0F, 0.0F);
                        animation.setDuration(1L);
                        owner.currentView.startAnimation(animation);
                        owner.startIntervalTimer();
                    } else {
                        owner.animateOut();
                    }
                }
            }
        }
    }
}
