/*
 * Saves the winter checkbox state and then refreshes the logo; updateLogo reads the saved value
 * back, so the save must come first.
 */
package com.rennenia.memorygame.activity;

import android.widget.CompoundButton;

class ChristmasToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	ChristmasToggleListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		activity.saveChristmasEnabled(checked);
		activity.updateLogo();
	}
}
