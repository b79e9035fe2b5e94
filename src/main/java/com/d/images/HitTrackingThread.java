/*
 * Runs off the main thread and sends one GET to the current ad's hit url with the owner's cookie,
 * ignoring the reply. Without an ad or a hit url it makes no request.
 */
package com.d.images;

import android.util.Log;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reports that the current ad was shown: hits its hit url with the stored cookie.
 */
class HitTrackingThread extends Thread {
    final AdContainerView owner;

    HitTrackingThread(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Stays null until a request is built, so the finally block only shuts down a client that
        // was actually created.
        HttpClient httpclient = null;
        try {
            if (owner.currentAd != null && owner.currentAd.getHitUrl() != null) {
                httpclient = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                get.addHeader("Cookie", owner.getCookie());
                get.setURI(new URI(owner.currentAd.getHitUrl()));
                // No redirect setting is changed here, so the client's default redirect handling
                // applies to the hit.
                httpclient.execute(get);
                if (owner.adSettings.isDebug()) {
                    Log.i("Dalvavel", "Hit fired up");
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and the hit is not retried.
            e.printStackTrace();
        } finally {
            // The reply is not needed; shutting down releases its connection.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
