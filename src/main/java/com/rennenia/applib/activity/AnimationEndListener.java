/*
 * Hides the activity's splash once the animation this listener is attached to ends; the start and
 * repeat callbacks do nothing.
 */
package com.rennenia.applib.activity;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	
	final BaseActivity activity;
	
	AnimationEndListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.hideSplash();		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}
