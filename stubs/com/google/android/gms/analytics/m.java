// Stand-in for the analytics library's event hit builder (obfuscated as m): category, action, label and value of one event.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class m {
    private final Map<String, String> hit = new LinkedHashMap<String, String>();

    public m() {
        hit.put("type", "event");
    }

    public m a(String category) {
        hit.put("category", category);
        return this;
    }

    public m b(String action) {
        hit.put("action", action);
        return this;
    }

    public m c(String label) {
        hit.put("label", label);
        return this;
    }

    public m a(long value) {
        hit.put("value", String.valueOf(value));
        return this;
    }

    /** The hit, ready for the tracker to send. */
    public Map<String, String> a() {
        return new LinkedHashMap<String, String>(hit);
    }
}
