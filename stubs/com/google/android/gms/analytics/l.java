// Stand-in for the analytics library's screen-view hit builder (obfuscated as l): a hit for the tracker's current screen.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class l {
    /** The hit, ready for the tracker to send; the tracker adds the screen name. */
    public Map<String, String> a() {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("type", "screenview");
        return hit;
    }
}
