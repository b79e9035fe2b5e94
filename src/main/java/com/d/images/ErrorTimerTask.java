/*
 * Timer callback that passes the work to the UI thread; the container's context must be an
 * Activity, or the cast throws.
 */
package com.d.images;

import android.app.Activity;

import java.util.TimerTask;

class ErrorTimerTask extends TimerTask {
    final AdContainerView owner;

    ErrorTimerTask(AdContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((Activity) owner.getContext()).runOnUiThread(new ErrorTimerEndTask(this));
    }
}
