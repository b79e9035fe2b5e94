/*
 * Links a view's taps to AdContainerView's click tracking for whatever ad is current at the moment
 * of the tap.
 */
package com.d.images;

import android.view.View;

/**
 * A tap on a clickable ad is reported and opened by the click tracking thread.
 */
class AdClickHandler implements View.OnClickListener {
    final AdContainerView owner;

    AdClickHandler(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A tap while no ad is current does nothing, so nothing is reported or opened.
        if (owner.currentAd != null) {
            owner.startClickTracking();
        }
    }
}
