package com.rennenia.memorygame.activity;

import android.view.View;

class ModeEasyListener implements View.OnClickListener {

	final ModeSelectionActivity activity;
	
	ModeEasyListener(ModeSelectionActivity activity) { 
	this.activity = activity; 
	}
	
	public void onClick(View v) {
		// Difficulty 0 pairs with gameMode 0; the flipper then shows its next page.
		activity.gameSession.setDifficulty((byte) 0);
		activity.gameMode = 0;
		activity.flipper.showNext();
	}
}
