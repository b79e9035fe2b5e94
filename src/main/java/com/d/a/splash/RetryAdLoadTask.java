/*
 * Delayed retry posted by AdLoadTask; it calls requestAd on the same manager, which fetches a new
 * response.
 */
package com.d.a.splash;

class RetryAdLoadTask implements Runnable {
    final AdLoadTask task;

    RetryAdLoadTask(AdLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.requestAd();
    }
}
