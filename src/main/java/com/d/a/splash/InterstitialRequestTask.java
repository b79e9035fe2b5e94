/*
 * Performs the display step on the main looper once a response exists. For every type except the
 * AdMob interstitial, it loads the response's page into the manager's WebView, whose client then
 * reports ready or failure. For the interstitial type, it builds a new InterstitialAd, attaches an
 * InterstitialListener and starts loading. The interstitial is stored on the manager so that show
 * can display it later.
 */
package com.d.a.splash;

import android.util.Log;
import android.view.View;

import com.d.images.AdResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialRequestTask implements Runnable {
    final SplashAdManager manager;

    InterstitialRequestTask(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        if (!(manager.adResponse.getAdType() == AdResponse.TYPE_ADMOB_INTERSTITIAL)) {
            // The close button is only ever hidden here, never shown again, so it stays hidden for
            // later loads on the same manager.
            if (manager.adResponse != null && !manager.adResponse.isCloseButtonVisible()) {
                if (manager.closeButton != null) {
                    manager.closeButton.setVisibility(View.GONE);
                }
            }

            // Needs a live WebView; once dismiss has destroyed it, webView is null.
            manager.webView.loadUrl(manager.adResponse.getPageUrl());

        } else {
            if (manager.adResponse != null && manager.adResponse.isDebug()) {
                Log.i("Admob interstitial", "Loading ad");
            }

            manager.interstitial = new InterstitialAd(manager.context);

            manager.interstitial.setAdUnitId(manager.adResponse.getAdUnitId());
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            // Test mode marks all emulators and two fixed device ids as test devices.
            if (manager.requestSettings.isTestMode()) {
                adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);   // All emulators
                adBuilder.addTestDevice("6EBF40FE67575DF319A749EACE9EB081");
                adBuilder.addTestDevice("4478E2F44F4ADF56516DA9273D968091");
            }

            manager.interstitial.setAdListener(new InterstitialListener(this));
            AdRequest adRequest = adBuilder.build();
            manager.interstitial.loadAd(adRequest);
        }

    }
}
