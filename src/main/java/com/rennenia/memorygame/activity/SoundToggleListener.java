/*
 * Saves the sound-effects checkbox state through AppLibPrefs; the main screen's sound button shows
 * on only when both this and music are enabled.
 */
package com.rennenia.memorygame.activity;

import android.widget.CompoundButton;

import com.rennenia.applib.e.AppLibPrefs;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SoundToggleListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		AppLibPrefs.setSoundEnabled(activity.getApplicationContext(), checked);
	}
}
