// Stand-in for the AdMob SDK's AdRequest: a request for one ad, which this stand-in always answers with "no ad could be loaded".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    /** The error code given to listeners: there was no ad to serve. */
    static final int ERROR_NO_FILL = 3;

    AdRequest() {
    }

    /**
     * Answers the request the way the service would, later on the main thread: no ad could be
     * loaded.
     */
    void answer(final String kind, final String adUnitId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("AdMob", "no " + kind + " ad for unit " + adUnitId);
                if (listener != null) {
                    // Always ERROR_NO_FILL, where AdMob would call onAdLoaded when it has an ad.
                    listener.onAdFailedToLoad(ERROR_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        /**
         * A test device would get test ads; this stand-in serves none to any device, so the id is
         * not kept.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
