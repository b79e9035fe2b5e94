/*
 * Hides the score-reset confirmation panel without touching any scores; INVISIBLE keeps its layout
 * space.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class ResetCancelListener implements View.OnClickListener {
	final SettingsActivity activity;

	ResetCancelListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.helpToast.setVisibility(View.INVISIBLE);

	}
}
