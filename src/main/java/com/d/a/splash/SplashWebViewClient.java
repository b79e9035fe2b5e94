/*
 * Turns WebView page events into splash state for its manager. An error during a load marks that
 * load failed, so the page-finished call that follows does not report ready, and schedules the
 * display step again after retryDelayMs. A clean finish marks the splash ready and ends the
 * attempt. Link taps are passed to the manager's host check.
 */
package com.d.a.splash;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SplashWebViewClient extends WebViewClient {
    final SplashAdManager manager;
    // Set by an error in the current load, whose page-finished call must not report it ready.
    private boolean loadFailed;

    SplashWebViewClient(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset at the start of each load, so an earlier failed load does not block a later clean
        // one.
        loadFailed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!loadFailed) {
            manager.splashReady = true;
            manager.requestInProgress = false;
            // Fires on every clean page finish, including pages reached by following links inside
            // the splash.
            manager.listener.onAdReady(manager);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // Clear previous state.
        loadFailed = true;
        manager.splashReady = false;
        manager.requestInProgress = false;
        // Report an error to developer and set timer for re-download
        manager.listener.onAdFailed(manager, AdResult.ERROR_CREATING_VISUAL_AD);
        if (manager.adResponse != null && manager.adResponse.isDebug()) {
            Log.e("Dalvavel Splash Screen", "Error: " + AdResult.ERROR_CREATING_VISUAL_AD
                    + ". Scheduling re-download after " + (manager.retryDelayMs / 1000) + " seconds.");
        }
        // The retry reuses the same response rather than fetching a new one.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryAfterErrorTask(this),
                manager.retryDelayMs);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (manager.debug) {
            Log.i("Dalvavel Splash Screen", "Should override url: " + url);
        }
        return manager.handleUrlOverride(view, url);
    }
}
