// Stand-in for the AdMob SDK's AdSize: the width and height of a banner, in dp; SMART_BANNER takes the full width and picks its own height.
package com.google.android.gms.ads;

/**
 * Unlike AdMob's AdSize, this stub has no getWidth, getHeight or other presets.
 */
public class AdSize {
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
