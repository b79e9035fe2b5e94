/*
 * Starts the extra 10x10 level as level 9; ModeSelectionActivity makes this button visible on
 * large or xlarge screens.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class LargeModeListener implements View.OnClickListener {
	final ModeSelectionActivity activity;

	LargeModeListener(ModeSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.startGame(9);
	}
}
