/*
 * Passes a ready splash back to the AdLoader that started it, through its onSplashCreated hook;
 * load failures are ignored here.
 */
package com.d.a.loader;

import com.d.a.splash.AdCallback;
import com.d.a.splash.AdResult;
import com.d.a.splash.SplashAdManager;

class ShowAdCallback implements AdCallback {
    final ShowAdTask task;

    ShowAdCallback(ShowAdTask task) {
        this.task = task;
    }

    @Override
    public void onAdReady(SplashAdManager splashAdManager) {
        task.owner.onSplashCreated(splashAdManager);
    }

    @Override
    public void onAdFailed(SplashAdManager splashAdManager, AdResult state) {

    }
}
