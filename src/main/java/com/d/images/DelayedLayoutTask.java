/*
 * needsReload is set before fetchAd, so the loader's callbacks post a reload as soon as the next
 * ad is created.
 */
package com.d.images;

/**
 * Takes the drawer ad out of the layout once its time is over and loads the next ad.
 */
class DelayedLayoutTask implements Runnable {
    final AdContainerView owner;

    DelayedLayoutTask(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isStopped) {
            if (owner.currentView != null) {
                // removeView takes the ad out of the container entirely, unlike the GONE used for
                // banners.
                owner.removeView(owner.currentView);
            }
            owner.needsReload = true;
            owner.fetchAd();
        }
    }
}
