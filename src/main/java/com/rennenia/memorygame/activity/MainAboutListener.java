/*
 * Click handler for the main menu's about button. It is bound to one MainActivity and forwards
 * each tap to it.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class MainAboutListener implements View.OnClickListener {

	final MainActivity activity;
	
	MainAboutListener(MainActivity activity) { this.activity = activity; }

	public void onClick(View v) {
		// The about button only opens the about dialog of the activity.
		activity.showAboutDialog();
	}
}
