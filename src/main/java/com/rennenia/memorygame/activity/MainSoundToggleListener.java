/*
 * Toggles sound and music together from the main screen and then refreshes the sound button.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.R;

class MainSoundToggleListener implements View.OnClickListener {

	final MainActivity activity;
	
	MainSoundToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// soundState is 1 only when both are on, so any other mix switches both on; for example,
		// sound on with music off becomes both on.
		int soundState = (AppLibPrefs.isSoundEnabled(activity.getApplicationContext()) && AppLibPrefs.isMusicEnabled(activity.getApplicationContext())) ? 1 : 0;
		
		AppLibPrefs.setMusicEnabled(activity.getApplicationContext(), soundState == 0, activity.getResourceId());
		AppLibPrefs.setSoundEnabled(activity.getApplicationContext(), soundState == 0);
		activity.updateSoundButton();
	}
}
