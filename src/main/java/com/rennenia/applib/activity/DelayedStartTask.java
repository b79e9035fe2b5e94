/*
 * Runs 600 ms into a splash launch: starts loading an interstitial without showing it, then
 * registers the activity's receivers.
 */
package com.rennenia.applib.activity;

class DelayedStartTask
        implements Runnable {
    DelayedStartTask(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    private final BaseActivity owner;

    @Override
    public void run() {
        owner.checkSplashAndLoad(false);


        owner.setupReceivers();
    }
}
