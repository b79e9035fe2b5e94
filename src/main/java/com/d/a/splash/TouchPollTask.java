/*
 * Moves the poll from the touch handler's delayed post onto the main looper before starting it,
 * passing along the touch time and the original handler for its reposts.
 */
package com.d.a.splash;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

class TouchPollTask implements Runnable {
    final TouchTracker touchTracker;
    private final WebView webView;
    private final long startTime;
    private final Handler handler;


    TouchPollTask(TouchTracker touchTracker, WebView webView, long startTime, Handler handler) {
        this.touchTracker = touchTracker;
        this.webView = webView;
        this.startTime = startTime;
        this.handler = handler;
    }


    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new JsPollTask(this, webView, startTime, handler));
    }
}
