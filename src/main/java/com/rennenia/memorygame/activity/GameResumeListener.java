/*
 * Click handler for the pause panel's resume button; all the work is in
 * GameActivity.hidePauseToast.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class GameResumeListener implements View.OnClickListener {

	final GameActivity activity;
	
	GameResumeListener(GameActivity activity) { 
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		// The resume button hides the pause panel and lets a paused timer run again.
		activity.hidePauseToast(); 
	}
}
