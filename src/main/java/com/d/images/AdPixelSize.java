/*
 * Holds a width and height and turns them into the Google Mobile Ads size type.
 */
package com.d.images;

import com.google.android.gms.ads.AdSize;

/**
 * Size of an ad in pixels.
 */
public class AdPixelSize {
    private final int width;
    private final int height;

    public AdPixelSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AdSize toAdMobSize() {
        // Builds a new AdSize on every call from the stored numbers, unchanged.
        return new AdSize(width, height);
    }
}
