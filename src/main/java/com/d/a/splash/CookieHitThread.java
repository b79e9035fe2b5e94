/*
 * Sends one GET request to the response's hit URL on its own thread, carrying the cookie stored in
 * shared preferences. It does this only while the app's process is in the foreground. The reply is
 * ignored, and any exception, including a malformed URL, is only printed.
 */
package com.d.a.splash;

import android.util.Log;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class CookieHitThread extends Thread {
    final SplashAdManager manager;

    CookieHitThread(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        HttpClient httpclient = null;
        try {

            // The check runs on this thread, so an app that left the foreground after show was
            // called sends nothing.
            if (manager.isAppInForeground(manager.context)) {
                httpclient = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                get.addHeader("Cookie", manager.getCookie());
                if (manager.debug) {
                    Log.i("Dalvavel", "Sending cookie");
                }
                get.setURI(new URI(manager.adResponse.getHitUrl()));
                // Hit cookie url with cookie
                httpclient.execute(get);
                if (manager.debug) {
                    Log.i("Dalvavel", "Hit fired up");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reply is not needed; shutting down releases its connection.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
