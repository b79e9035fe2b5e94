/*
 * Creates an AdMob interstitial on the main thread using the owner's parsed ad unit id and starts
 * loading it. It hands the interstitial to the owner's hook at once, before loading has finished.
 */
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

        // In test mode the request marks all emulators and two fixed device ids as test devices.
        if (owner.config.isTestMode()) {
            adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);   // All emulators
            adBuilder.addTestDevice("6EBF40FE67575DF319A749EACE9EB081");
            adBuilder.addTestDevice("4478E2F44F4ADF56516DA9273D968091");
        }
        interstitialAd.loadAd(adBuilder.build());
        owner.onInterstitialCreated(interstitialAd);

    }
}
