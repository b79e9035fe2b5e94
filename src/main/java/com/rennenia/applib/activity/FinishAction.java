package com.rennenia.applib.activity;

import android.app.Activity;

import com.rennenia.applib.promo.Apps4YouDialog;

class FinishAction extends Apps4YouDialog {

    final BaseActivity owner;

    FinishAction(BaseActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    /**
     * Closing the dialog finishes owner, which may differ from the dialog's host activity.
     */
    @Override
    public void onClosed() {
        owner.finish();
    }
}
