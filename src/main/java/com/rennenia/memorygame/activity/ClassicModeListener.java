/*
 * Click handler for the mode screen's classic choice. It writes straight into fields of
 * ModeSelectionActivity, so that activity's gameSession and flipper must be set before any tap.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class ClassicModeListener implements View.OnClickListener {

	final ModeSelectionActivity activity;
	
	ClassicModeListener(ModeSelectionActivity activity) { 
	this.activity = activity; 
	}
	
	public void onClick(View v) {
		// Mode 0 (classic) for the session and this screen; the flipper then shows its next page.
		activity.gameSession.setMode((byte) 0);
		activity.gameMode = 0;
		activity.flipper.showNext();
	}
}
