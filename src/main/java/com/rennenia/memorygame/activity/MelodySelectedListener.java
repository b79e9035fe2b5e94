/*
 * Saves the spinner position as the melody id and, if music is on, restarts playback with the
 * chosen track.
 */
package com.rennenia.memorygame.activity;

import android.view.View;
import android.widget.AdapterView;

import com.rennenia.applib.e.AppLibPrefs;

class MelodySelectedListener implements AdapterView.OnItemSelectedListener {
		final SettingsActivity activity;

	MelodySelectedListener(SettingsActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The save comes first because getResourceId reads the id back from preferences; arg2
			// is 0 to 2, matching the three names SettingsActivity loads.
			activity.saveMelodyId(arg2);
			if (AppLibPrefs.isMusicEnabled(activity)) {
				AppLibPrefs.stopSound();
				AppLibPrefs.playSound(activity,activity.getResourceId());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
