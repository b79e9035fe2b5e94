/*
 * Changes nothing of SplashAdManager except its url hook, and passes every constructor argument
 * straight to the base class.
 */
package com.d.a.splash;

import android.content.Context;
import android.webkit.WebView;

import com.d.images.AdResponse;

/**
 * Splash screen ad whose pages all open inside the app's own web view.
 */
public class InAppSplashAdManager extends SplashAdManager {

    public InAppSplashAdManager(Context context, AdResponse response, AdCallback listener, boolean debug) {
        super(context, response, listener, debug);
    }

    @Override
    protected boolean handleUrlOverride(WebView webView, String url) {
        // Answers false for every url and opens nothing itself; how the base class treats that
        // answer decides where the page loads.
        return false;
    }
}
