/*
 * ContainerAdLoader posts this to the main looper when a new ad arrives while the owner is waiting
 * for one.
 */
package com.d.images;

/**
 * Shows the next ad in place of the splash or interstitial just let go.
 */
class AdReloadRunnable implements Runnable {
    final AdContainerView owner;

    AdReloadRunnable(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skipped once DestroyTask has set isStopped.
        if (!owner.isStopped) {
            owner.showAd();
        }
    }
}
