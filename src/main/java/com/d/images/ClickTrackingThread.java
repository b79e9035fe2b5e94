/*
 * Runs off the main thread because it does network I/O: it reads the owner's current ad and
 * cookie, makes one GET that does not follow redirects, then starts a view intent from the owner's
 * context. The browser opens even when the request fails, with the click url as its target.
 */
package com.d.images;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reports a click: calls the ad's click url with the stored cookie and opens the page it
 * redirects to (or the click url itself) in a browser.
 */
class ClickTrackingThread extends Thread {
    final AdContainerView owner;

    ClickTrackingThread(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Read once into a local, so if currentAd is swapped during the request, the ad being
        // reported stays the same.
        AdResponse ad = owner.currentAd;
        if (ad == null || ad.getClickUrl() == null) {
            return;
        }
        String target = ad.getClickUrl();
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // With redirects off, the client returns the 3xx reply itself, so its Location header
            // can be read instead of being followed.
            httpclient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
            HttpGet get = new HttpGet();
            get.addHeader("Cookie", owner.getCookie());
            get.setURI(new URI(target));
            HttpResponse response = httpclient.execute(get);
            Header location = response.getFirstHeader("Location");
            // With no Location header, as on a 200 reply, target stays the click url.
            if (location != null) {
                target = location.getValue();
            }
            if (owner.adSettings.isDebug()) {
                Log.i("Dalvavel", "Click reported");
            }
        } catch (Exception e) {
            // Any failure, including a malformed url, only prints the trace; target keeps its last
            // value and the browser still opens.
            e.printStackTrace();
        } finally {
            // Only the Location header is read; shutting down releases the connection.
            httpclient.getConnectionManager().shutdown();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // Starting an activity from a context that is not an activity needs NEW_TASK, and the
        // owner's context need not be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.getContext().startActivity(intent);
    }
}
