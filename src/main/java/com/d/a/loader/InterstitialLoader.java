package com.d.a.loader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialLoader implements Runnable{
    final AdLoader owner;

    InterstitialLoader(AdLoader owner) {
        this.owner = owner;
    }


    @Override
    public void run() {

        InterstitialAd interstitialAd = new InterstitialAd(owner.context);

        interstitialAd.setAdUnitId(owner.adResponse.getAdUnitId());

        AdRequest.Builder adBuilder = new AdRequest.Builder();

        owner.config.isTestMode();
        interstitialAd.loadAd(adBuilder.build());
        owner.onInterstitialCreated(interstitialAd);

    }
}
