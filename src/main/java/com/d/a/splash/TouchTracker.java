/*
 * Watches touches on the splash WebView. On each finger lift it schedules a JavaScript poll of the
 * ad element 100 ms later, so the page has had that long to handle the tap.
 */
package com.d.a.splash;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.Date;

class TouchTracker implements View.OnTouchListener {
    final SplashAdManager manager;
    private final WebView webView;

    TouchTracker(SplashAdManager manager, WebView webView) {
        this.manager = manager;
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long startTime = new Date().getTime();
            Handler handler = new Handler();
            handler.postDelayed(new TouchPollTask(this, webView, startTime, handler), 100);
        }
        // Returning false lets the WebView still receive the touch, so links and scrolling keep
        // working.
        return false;
    }
}
