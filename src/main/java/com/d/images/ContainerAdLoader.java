/*
 * Sits between AdLoader and the container: each created ad is stored in one of the owner's next
 * fields, and if the owner is waiting (needsReload), a reload is posted to the main looper to show
 * it. A config result only sets nextAd. A parse error or an app in the background leaves nothing
 * to show, so a fresh load is scheduled for 30 seconds later.
 */
package com.d.images;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.d.a.loader.AdLoader;
import com.d.a.splash.SplashAdManager;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the next ad of an AdContainerView and hands it over; when nothing could be loaded the
 * load is repeated 30 seconds later.
 */
class ContainerAdLoader extends AdLoader {
    final AdContainerView owner;

    ContainerAdLoader(AdContainerView owner, Context context, AdConfig config, DisplayMode showMode) {
        super(context, config, showMode);
        this.owner = owner;
    }

    @Override
    public void onConfigLoaded(AdResponse adResponse) {
        owner.nextAd = adResponse;
    }

    @Override
    public void onParseError() {
        // The base handling runs first, then the retry is queued.
        super.onParseError();
        scheduleRetry();
    }

    @Override
    public void onAppInBackground() {
        super.onAppInBackground();
        scheduleRetry();
    }

    @Override
    public void onAdViewCreated(View view) {
        super.onAdViewCreated(view);
        // The field is set before the check, so the posted reload finds the new view.
        owner.nextView = view;
        showIfWaiting();
    }

    @Override
    public void onSplashCreated(SplashAdManager splashAdManager) {
        super.onSplashCreated(splashAdManager);
        owner.nextSplash = splashAdManager;
        showIfWaiting();
    }

    @Override
    public void onInterstitialCreated(InterstitialAd interstitialAd) {
        super.onInterstitialCreated(interstitialAd);
        owner.nextInterstitial = interstitialAd;
        showIfWaiting();
    }

    private void showIfWaiting() {
        // When the owner is not waiting, nothing is posted and the ad stays in its field.
        if (owner.needsReload) {
            // Posting to the main looper keeps showAd on the UI thread, whichever thread the
            // callback came on.
            new Handler(Looper.getMainLooper()).post(new AdReloadRunnable(owner));
        }
    }

    private void scheduleRetry() {
        // 30000 ms is 30 s; if the owner has stopped by then, DelayedLoadRunnable skips the load.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedLoadRunnable(owner), 30000);
    }
}
