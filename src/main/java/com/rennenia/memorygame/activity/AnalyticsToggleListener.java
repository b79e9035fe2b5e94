/*
 * Writes the analytics preference when the settings checkbox changes; SettingsActivity sets the
 * box from that preference before attaching this listener.
 */
package com.rennenia.memorygame.activity;

import android.widget.CompoundButton;

import com.rennenia.applib.e.AppLibPrefs;

class AnalyticsToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	AnalyticsToggleListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		AppLibPrefs.setAnalyticsEnabled(activity.getApplicationContext(), checked);
	}
}
