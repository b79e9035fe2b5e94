/*
 * Turns a report from the splash page's script into a dismissal of the manager, carried out on the
 * main thread.
 */
package com.d.a.splash;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Exposed to the splash page as "dalvavelSDK". The page reports the display style of its ad
 * element; "none" means the ad closed itself, so the splash is dismissed.
 */
class SplashJsInterface {
    final SplashAdManager manager;

    SplashJsInterface(SplashAdManager manager) {
        this.manager = manager;
    }

    @JavascriptInterface
    public void get(String display) {
        // Only the exact string "none" counts; null or any other style is ignored.
        if ("none".equals(display)) {
            // Methods called from script do not run on the UI thread, so the dismissal is posted
            // to the main looper.
            new Handler(Looper.getMainLooper()).post(new AutoDismissTask(manager));
        }
    }
}
