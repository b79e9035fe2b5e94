/*
 * Saves the music checkbox state through AppLibPrefs, passing the track that getResourceId picks
 * from the saved melody choice.
 */
package com.rennenia.memorygame.activity;

import android.widget.CompoundButton;

import com.rennenia.applib.e.AppLibPrefs;

class MusicToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	MusicToggleListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		AppLibPrefs.setMusicEnabled(activity.getApplicationContext(), checked, activity.getResourceId());
	}
}
