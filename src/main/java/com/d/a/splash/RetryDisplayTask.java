/*
 * Delayed retry posted when the display step finds the device offline; it runs that step again
 * with the same response.
 */
package com.d.a.splash;

class RetryDisplayTask implements Runnable {
    final SplashAdManager manager;

    RetryDisplayTask(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadSplashOrRetry();
    }
}
