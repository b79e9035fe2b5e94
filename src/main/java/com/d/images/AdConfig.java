package com.d.images;

/**
 * Request settings of an ad: the wanted size and the debug and test flags.
 */
public class AdConfig {
    private final AdListener2 adSize;
    private final boolean debug;
    private final boolean testMode;

    public AdConfig(String adId, AdListener2 adSize, boolean retryOnError, boolean retryWithBackMedia,
                    boolean debug, boolean testMode) {
        this.adSize = adSize;
        this.debug = debug;
        this.testMode = testMode;
    }

    public AdListener2 getAdSize() {
        return adSize;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
