// Stand-in for the AdMob SDK's InterstitialAd: a full-screen ad that never loads (each load answers "no ad could be loaded"), so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.answer("interstitial", adUnitId, adListener);
    }

    public boolean isLoaded() {
        // Always false, where AdMob's returns true once an ad has loaded.
        return false;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
        Log.i("AdMob", "interstitial for unit " + adUnitId + " not shown: not loaded");
    }
}
