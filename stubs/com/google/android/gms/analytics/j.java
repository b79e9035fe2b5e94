// Stand-in for the analytics library's entry point (obfuscated as j): one per process, it hands out a tracker for each tracking id.
package com.google.android.gms.analytics;

import android.content.Context;

public class j {
    private static j instance;

    public static synchronized j a(Context context) {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }

    /** A new tracker that sends its hits under the given tracking id. */
    public p a(String trackingId) {
        return new p(trackingId);
    }
}
