/*
 * Delayed retry posted after a WebView load error; it reruns the display step with the existing
 * response instead of fetching a new one.
 */
package com.d.a.splash;

class RetryAfterErrorTask implements Runnable {
    final SplashWebViewClient client;

    RetryAfterErrorTask(SplashWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.manager.loadSplashOrRetry();
    }
}
