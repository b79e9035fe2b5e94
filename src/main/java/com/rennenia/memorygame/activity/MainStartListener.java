package com.rennenia.memorygame.activity;

import android.view.View;

class MainStartListener implements View.OnClickListener {

	final MainActivity activity;
	
	MainStartListener(MainActivity activity) { this.activity = activity; }

	public void onClick(View v) {
		// The start button only calls hasSplashFeature on the activity.
		activity.hasSplashFeature();
	}
}
