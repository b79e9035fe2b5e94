/*
 * ContainerAdLoader posts this with a 30 second delay after a failed load.
 */
package com.d.images;

/**
 * Starts loading the next ad.
 */
class DelayedLoadRunnable implements Runnable {
    final AdContainerView owner;

    DelayedLoadRunnable(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isStopped) {
            // Marks the owner busy before the load starts and leaves needsReload as it was.
            owner.isBusy = true;
            owner.fetchAd();
        }
    }
}
