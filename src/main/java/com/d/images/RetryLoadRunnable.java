/*
 * The ad is compared by reference, so the task ends quietly if currentAd has moved on or the owner
 * stopped before it ran.
 */
package com.d.images;

import android.util.Log;

/**
 * Loads a new ad once the given ad has had its time, unless another ad has replaced it.
 */
class RetryLoadRunnable implements Runnable {
    final AdContainerView owner;
    private final int delay;
    private final AdResponse adResponse;

    RetryLoadRunnable(AdContainerView owner, int delay, AdResponse adResponse) {
        this.owner = owner;
        // Only the debug log reads delay; the timing is set by whoever posts this task.
        this.delay = delay;
        this.adResponse = adResponse;
    }

    @Override
    public void run() {
        if (!owner.isStopped && owner.currentAd == adResponse) {
            if (owner.adSettings.isDebug()) {
                Log.i("Dalvavel", "Reload after scheduled display, delay = " + delay);
            }
            // needsReload is set before fetchAd, as in DelayedLayoutTask.
            owner.needsReload = true;
            owner.fetchAd();
        }
    }
}
