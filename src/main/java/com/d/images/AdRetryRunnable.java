package com.d.images;

/**
 * Runs after an interstitial has been let go: shows the next ad, or waits for it.
 */
class AdRetryRunnable implements Runnable {
    final AdContainerView owner;

    AdRetryRunnable(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isStopped) {
            owner.showAd();
        }
    }
}
