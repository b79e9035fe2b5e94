/*
 * Runs after the refresh interval: counts one more showing, then either repeats the hide and delay
 * cycle for the same ad or asks showAd for the next one.
 */
package com.d.images;

import android.util.Log;

class IntervalTask implements Runnable {
    final AdContainerView owner;

    IntervalTask(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isStopped) {
            owner.adShowCount++;
            if (owner.adSettings.isDebug()) {
                Log.i("Dalvavel", "Run after interval, adShowCounter = " + owner.adShowCount);
            }
            if (owner.currentAd != null && owner.currentAd.getMaxShowCount() == -1) {
                owner.hideAndScheduleNext();
            } else {
                // With a maximum of 3, showings 1 to 3 repeat the cycle; at 4 the check fails and
                // showAd swaps in the next ad.
                if (owner.currentAd != null && owner.currentAd.getMaxShowCount() >= owner.adShowCount) {
                    owner.hideAndScheduleNext();
                } else {
                    if (owner.currentAd != null) {
                        owner.showAd();
                    }
                }
            }
        }
    }
}
