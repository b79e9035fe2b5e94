/*
 * Asks the splash page, through the dalvavelSDK JavaScript interface, for the display style of the
 * element whose id is adrad followed by the ad id, so the page's answer reaches the interface's
 * get method. It reposts itself every 100 ms on the given handler. It stops once a second has
 * passed since the touch, once the WebView is marked destroyed, or when the ad id is null.
 */
package com.d.a.splash;

import android.os.Handler;
import android.webkit.WebView;

import java.util.Date;

class JsPollTask implements Runnable {
    final TouchPollTask parent;
    private final WebView webView;
    private final long startTime;
    private final Handler handler;


    JsPollTask(TouchPollTask parent, WebView webView, long startTime, Handler handler) {
        this.parent = parent;
        this.webView = webView;
        this.startTime = startTime;
        this.handler = handler;
    }


    @Override
    public void run() {
        if (!parent.touchTracker.manager.webViewDestroyed && webView != null && webView instanceof WebView
                && parent.touchTracker.manager.adResponse.getAdId() != null) {
            webView
                    .loadUrl("javascript:"
                            + "window.dalvavelSDK.get(document.getElementById('adrad"
                            + parent.touchTracker.manager.adResponse.getAdId()
                            + "').style.display);");
            Date nowTime = new Date();
            // Stop polling after 1 sec
            if (nowTime.getTime() - startTime < 1000) {
                handler.postDelayed(this, 100);
            }
        }
    }
}
