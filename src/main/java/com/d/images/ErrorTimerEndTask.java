/*
 * Runs on the UI thread when the error retry timer fires: it marks a reload needed, clears the
 * timer so showAd swaps normally, and animates the current ad out.
 */
package com.d.images;

import android.util.Log;

class ErrorTimerEndTask implements Runnable {
    final ErrorTimerTask timerTask;

    ErrorTimerEndTask(ErrorTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        //timer after error
        if (timerTask.owner.adSettings.isDebug()) {
            Log.i("Dalvavel", "Run after in case error timer end");
        }
        timerTask.owner.needsReload = true;
        timerTask.owner.refreshTimer = null;
        timerTask.owner.animateOut();
    }
}
