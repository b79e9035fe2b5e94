/*
 * Shows the combo image when its animation starts and hides it again when the animation ends,
 * redrawing after each change; repeats do nothing.
 */
package com.rennenia.memorygame.activity;

import android.view.View;
import android.view.animation.Animation;

class GameFlashAnimationListener implements Animation.AnimationListener {

	final GameActivity activity;
	
	GameFlashAnimationListener(GameActivity activity) { 
		this.activity = activity; 
	}
	
	public void onAnimationEnd(Animation arg0) {
		activity.comboImage.setVisibility(View.INVISIBLE);
		activity.comboImage.invalidate();
	}
	public void onAnimationRepeat(Animation arg0) {		
	}
	public void onAnimationStart(Animation arg0) {
		activity.comboImage.setVisibility(View.VISIBLE);
		activity.comboImage.invalidate();
	}		
}
