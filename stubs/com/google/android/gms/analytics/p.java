// Stand-in for the analytics library's tracker (obfuscated as p): it logs (android.util.Log, tag "Analytics") each hit it would send, with its tracking id, app version, option and current screen.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class p {
    static final String TAG = "Analytics";

    /** Values the tracker adds to every hit. */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    p(String trackingId) {
        fields.put("tracker", trackingId);
    }

    /** The app version sent with every hit. */
    public void b(String appVersion) {
        fields.put("version", appVersion);
    }

    /** An on/off option of this tracker, sent with every hit. */
    public void a(boolean on) {
        fields.put("option", String.valueOf(on));
    }

    /** The current screen, sent with later hits; null clears it. */
    public void a(String screenName) {
        if (screenName == null) {
            fields.remove("screen");
        } else {
            fields.put("screen", screenName);
        }
    }

    /** Sends one hit, built by an event or screen builder: here it is logged. */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new LinkedHashMap<String, String>(fields);
        sent.putAll(hit);
        Log.i(TAG, "hit " + sent);
    }
}
