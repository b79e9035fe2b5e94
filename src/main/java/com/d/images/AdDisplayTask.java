/*
 * Delayed follow-up from the drawer redirect path that, unless stopped, reschedules the current ad
 * using its max show count.
 */
package com.d.images;

class AdDisplayTask implements Runnable {
    final AdContainerView owner;

    AdDisplayTask(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isStopped) {
            owner.scheduleAdDisplay(owner.currentAd, owner.currentAd.getMaxShowCount());
        }
    }
}
