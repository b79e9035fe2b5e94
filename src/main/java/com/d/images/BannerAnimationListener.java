/*
 * Ties the ad cycle to the end of the outgoing animation, so the next ad appears only after the
 * old one has left.
 */
package com.d.images;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the banner has faded or slid out, it is hidden and the next ad is shown.
 */
class BannerAnimationListener implements Animation.AnimationListener {
    final AdContainerView owner;

    BannerAnimationListener(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.currentView != null) {
            // GONE rather than INVISIBLE, so the hidden banner takes up no space while the next
            // one shows.
            owner.currentView.setVisibility(View.GONE);
        }
        // The banner is hidden even after a stop; only the next ad is held back.
        if (!owner.isStopped) {
            owner.showAd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
