// Stand-in for the client of the Dalvavel ad service (com.d.images.AdResponse): it answers that no ad was received.
package com.d.images;

import android.content.Context;

/**
 * The answer of the ad service for one request. This stand-in never reaches the service: the
 * answer is always "no ad received", so parsed and serverError stay false and every ad field is
 * empty.
 */
public class AdResponse {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_SPLASH = 2;
    public static final int TYPE_ADMOB = 3;
    public static final int TYPE_ADMOB_INTERSTITIAL = 4;
    public static final int DISPLAY_CLICKABLE = 1;
    public static final int DISPLAY_HIDE_BETWEEN = 2;
    public static final int DISPLAY_WITHOUT_VIEW = 3;

    /** True when an ad was received and read. */
    public boolean parsed = false;
    /** True when the service answered with an error. */
    public boolean serverError = false;
    private final boolean debug;

    public AdResponse(Context context, AdConfig config) {
        this.debug = config.isDebug();
    }

    /** 0: no ad. */
    public int getAdType() {
        return 0;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLoggingEnabled() {
        return debug;
    }

    public String getAdId() {
        return null;
    }

    public String getAdUnitId() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getClickUrl() {
        return null;
    }

    public String getHitUrl() {
        return null;
    }

    public String getPageUrl() {
        return null;
    }

    public String getRedirectUrl() {
        return null;
    }

    public String getHtml() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getOpenMode() {
        return 0;
    }

    public int getContentType() {
        return 0;
    }

    public int getDisplayType() {
        return 0;
    }

    public int getRefreshMode() {
        return 0;
    }

    public int getDelay() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getInterval() {
        return 0;
    }

    /** -1: no limit. */
    public int getMaxShowCount() {
        return -1;
    }

    /** -1: no retry after an error. */
    public int getErrorRetryMinutes() {
        return -1;
    }

    /** -1: the splash stays until closed. */
    public int getDisplaySeconds() {
        return -1;
    }

    public boolean isCloseButtonVisible() {
        return true;
    }
}
