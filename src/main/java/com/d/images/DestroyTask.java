/*
 * Tears the container down in a fixed order: the stop flag comes first, so any runnable or loader
 * callback that arrives later does nothing, then the timer, the ads and the views.
 */
package com.d.images;

import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

/**
 * Stops the ad cycle and lets go of every ad and web view the container holds.
 */
class DestroyTask implements Runnable {
    final AdContainerView owner;

    DestroyTask(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.isStopped = true;
        if (owner.refreshTimer != null) {
            owner.refreshTimer.cancel();
            owner.refreshTimer = null;
        }
        // Only a Google Mobile Ads AdView gets destroy(); other views are removed along with the
        // rest.
        if (owner.currentView instanceof AdView) {
            ((AdView) owner.currentView).destroy();
        }
        if (owner.currentSplash != null) {
            owner.currentSplash.dismiss();
            owner.currentSplash = null;
        }
        // Views leave the layout before their web views are destroyed.
        owner.removeAllViews();
        destroy(owner.htmlWebView);
        destroy(owner.spareWebView);
        destroy(owner.redirectWebView);
        // Nulling the fields lets the views be collected, and a second run finds nothing left to
        // dismiss or destroy.
        owner.htmlWebView = null;
        owner.spareWebView = null;
        owner.redirectWebView = null;
        owner.currentView = null;
        owner.nextView = null;
    }

    private void destroy(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }
}
