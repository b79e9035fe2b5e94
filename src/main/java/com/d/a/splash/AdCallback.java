/*
 * Each method is handed the manager the result belongs to, so one listener can serve several
 * managers.
 */
package com.d.a.splash;

/**
 * Receives the result of a splash or interstitial request.
 */
public interface AdCallback {
    void onAdReady(SplashAdManager splashAdManager);

    void onAdFailed(SplashAdManager splashAdManager, AdResult result);
}
