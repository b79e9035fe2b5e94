/*
 * An immutable holder of values read by other code: the size for the ad request and the debug and
 * test flags.
 */
package com.d.images;

/**
 * Request settings of an ad: the wanted size and the debug and test flags.
 */
public class AdConfig {
    private final AdPixelSize adSize;
    private final boolean debug;
    private final boolean testMode;

    public AdConfig(String adId, AdPixelSize adSize, boolean retryOnError, boolean retryWithBackMedia,
                    boolean debug, boolean testMode) {
        // Values are kept as given and nothing is checked, so a null size is stored and only shows
        // up when toAdMobSize is called on it.
        this.adSize = adSize;
        this.debug = debug;
        this.testMode = testMode;
    }

    public AdPixelSize getAdSize() {
        return adSize;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
