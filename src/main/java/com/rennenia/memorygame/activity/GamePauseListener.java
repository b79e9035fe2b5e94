package com.rennenia.memorygame.activity;

import android.view.View;

class GamePauseListener implements View.OnClickListener {

	final GameActivity activity;
	
	GamePauseListener(GameActivity activity) { 
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		// All pause handling is delegated to the activity.
		activity.togglePause(); 
	}
}
