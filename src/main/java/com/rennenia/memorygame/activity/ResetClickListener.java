/*
 * Shows the score-reset confirmation panel; nothing is cleared until its yes button runs
 * ResetConfirmListener.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	ResetClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.helpToast.setVisibility(View.VISIBLE);
	}
}
