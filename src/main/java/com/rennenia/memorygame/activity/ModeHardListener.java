package com.rennenia.memorygame.activity;

import android.view.View;

class ModeHardListener implements View.OnClickListener {

	final ModeSelectionActivity activity;
	
	ModeHardListener(ModeSelectionActivity activity) { 
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		// Difficulty 1 pairs with gameMode 1; the flipper then shows its next page.
		activity.gameSession.setDifficulty((byte) 1);
		activity.gameMode = 1;
		activity.flipper.showNext();
	}
}
