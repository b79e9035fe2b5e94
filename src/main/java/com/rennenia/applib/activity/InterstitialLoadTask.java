package com.rennenia.applib.activity;

import android.content.Context;

import com.rennenia.applib.d.FrontAppDialog;
import com.rennenia.applib.d.FrontAppTask;

class InterstitialLoadTask
        extends FrontAppTask {
    InterstitialLoadTask(BaseActivity baseActivity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.owner = baseActivity;
    }

    private final BaseActivity owner;

    /**
     * Stores the loaded dialog on the activity. With showDialog true, hideSplash shows it at once;
     * otherwise it waits for the next hideSplash.
     */
    @Override
    public void show(FrontAppDialog frontAppDialog, boolean showDialog) {

        this.owner.interstitial = frontAppDialog;
        if (showDialog) {
            owner.hideSplash();
        }
    }
}
