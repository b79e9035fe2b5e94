package com.rennenia.memorygame.activity;

import android.view.View;

class ChallengeModeListener implements View.OnClickListener {
	final ModeSelectionActivity activity;

	ChallengeModeListener(ModeSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Mode 2 starts at level 0; QuitConfirmListener keeps this mode's best score in slot 0.
		activity.gameSession.setMode((byte) 2);
		activity.startGame(0);
	}
}
