package com.rennenia.memorygame.activity;

import android.view.View;

class ModeEasyListener implements View.OnClickListener {

	final ModeSelectionActivity activity;
	
	ModeEasyListener(ModeSelectionActivity activity) { 
	this.activity = activity; 
	}
	
	public void onClick(View v) {
		// Mode 0 (classic) for the session and this screen; the flipper then shows its next page.
		activity.gameSession.setMode((byte) 0);
		activity.gameMode = 0;
		activity.flipper.showNext();
	}
}
