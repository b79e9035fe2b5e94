/*
 * Dismisses the given splash manager when it runs; SplashJsInterface posts it to the main looper.
 */
package com.d.a.splash;

class AutoDismissTask implements Runnable {
    final SplashAdManager manager;

    AutoDismissTask(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.dismiss();
    }
}
