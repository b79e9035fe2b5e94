/*
 * Opens settings from the main screen and clears soundEnabled; unlike the play button it leaves
 * MainActivity running underneath.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.view.View;

class MainSettingsListener implements View.OnClickListener {

	final MainActivity activity;
	
	MainSettingsListener(MainActivity activity) { 
		this.activity = activity;
	}

	public void onClick(View v) { 
		activity.startActivity(new Intent(activity.getApplicationContext(),SettingsActivity.class));
		activity.soundEnabled = false;
	}
}
