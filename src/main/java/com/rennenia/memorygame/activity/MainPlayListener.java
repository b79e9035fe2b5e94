/*
 * Moves from the main screen to mode selection, clearing soundEnabled and finishing MainActivity
 * so it does not stay behind the new screen.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.view.View;

class MainPlayListener implements View.OnClickListener {

	final MainActivity activity;
	
	MainPlayListener(MainActivity activity) { this.activity = activity; }
	
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(),ModeSelectionActivity.class));
		activity.soundEnabled = false;
		activity.finish();				
	}
}
