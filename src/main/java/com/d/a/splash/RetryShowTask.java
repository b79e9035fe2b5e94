/*
 * Delayed retry posted when requestAd finds the device offline; it calls requestAd again after the
 * delay.
 */
package com.d.a.splash;

class RetryShowTask implements Runnable {
    final SplashAdManager manager;

    RetryShowTask(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.requestAd();
    }
}
