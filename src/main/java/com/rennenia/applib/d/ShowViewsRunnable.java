/*
 * Posted when the fade-in ends; sets the dialog's close button and banner image to VISIBLE,
 * reaching the dialog through its listener.
 */
package com.rennenia.applib.d;

import android.view.View;

class ShowViewsRunnable implements Runnable {

    final AnimationEndListener listener;

    ShowViewsRunnable(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.closeButton.setVisibility(View.VISIBLE);
        listener.dialog.bannerImage.setVisibility(View.VISIBLE);
    }
}
