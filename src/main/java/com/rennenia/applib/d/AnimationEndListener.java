/*
 * Waits for the banner's fade-in animation to end, then posts a ShowViewsRunnable to the dialog's
 * handler; the start and repeat callbacks are left empty.
 */
package com.rennenia.applib.d;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final FrontAppDialog dialog;

    AnimationEndListener(FrontAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.handler.post(new ShowViewsRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
