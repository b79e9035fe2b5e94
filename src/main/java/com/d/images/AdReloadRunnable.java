package com.d.images;

/**
 * Shows the next ad in place of the one just closed.
 */
class AdReloadRunnable implements Runnable {
    final AdContainerView owner;

    AdReloadRunnable(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isStopped) {
            owner.showAd();
        }
    }
}
