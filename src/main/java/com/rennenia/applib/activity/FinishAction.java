package com.rennenia.applib.activity;

import android.app.Activity;

import com.rennenia.applib.promo.Apps4YouDialog;

class FinishAction extends Apps4YouDialog {

    final BaseActivity activity2;

    FinishAction(BaseActivity activity2, Activity activity) {
        super(activity);
        this.activity2 = activity2;
    }

    /**
     * Closing the dialog finishes activity2, which may differ from the dialog's host activity.
     */
    @Override
    public void onClosed() {
        activity2.finish();
    }
}
