/*
 * Translates AdMob interstitial load results into the manager's listener callbacks, and clears
 * requestInProgress so requestAd can start another attempt.
 */
package com.d.a.splash;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {
    final InterstitialRequestTask parent;

    InterstitialListener(InterstitialRequestTask parent) {
        this.parent = parent;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (parent.manager.adResponse != null && parent.manager.adResponse.isDebug()) {
            Log.i("Admob interstitial", "Ad filed to load: " + errorCode);
        }
        // A load failure reports ERROR_CREATING_VISUAL_AD and does not schedule a retry itself.
        parent.manager.listener.onAdFailed(parent.manager, AdResult.ERROR_CREATING_VISUAL_AD);
        parent.manager.requestInProgress = false;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A loaded ad is reported only if the interstitial says it is loaded and the app is in the
        // foreground. Otherwise no callback fires and requestInProgress stays true, so requestAd
        // starts no new attempt.
        if (parent.manager.interstitial.isLoaded() && parent.manager.isAppInForeground(parent.manager.context)) {
            if (parent.manager.adResponse != null && parent.manager.adResponse.isDebug()) {
                Log.i("Admob interstitial", "Ad lodded");
            }
            parent.manager.listener.onAdReady(parent.manager);
            parent.manager.requestInProgress = false;
        }
    }
}
