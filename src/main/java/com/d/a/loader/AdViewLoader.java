/*
 * Builds an AdMob banner on the main thread from the owner's config size and response ad unit id,
 * stores it in adView and reports it.
 */
package com.d.a.loader;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

class AdViewLoader implements Runnable {
    final AdLoader owner;

    AdViewLoader(AdLoader owner) {
        this.owner = owner;
    }


    @Override
    public void run() {

        // The cast requires the owner's context to be an Activity; any other context throws
        // ClassCastException here.
        owner.adView = new AdView((Activity) owner.context);

        ((AdView) owner.adView).setAdSize(owner.config.getAdSize().toAdMobSize());

        ((AdView) owner.adView).setAdUnitId(owner.adResponse.getAdUnitId());

        owner.onAdViewCreated(owner.adView);

    }
}
