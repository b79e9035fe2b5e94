/*
 * Click handler for the mode screen's two-player choice. It works like ClassicModeListener with
 * mode 1 and needs the activity's gameSession and flipper set before a tap.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class TwoPlayerModeListener implements View.OnClickListener {

	final ModeSelectionActivity activity;
	
	TwoPlayerModeListener(ModeSelectionActivity activity) { 
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		// Mode 1 (two players) for the session and this screen; the flipper then shows its next page.
		activity.gameSession.setMode((byte) 1);
		activity.gameMode = 1;
		activity.flipper.showNext();
	}
}
