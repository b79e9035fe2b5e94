package com.rennenia.memorygame.activity;

import android.view.View;

/**
 * Handles a tap that would leave the game; a won mode 2 game with a next level shows the ask toast
 * instead.
 */
class GameTapListener implements View.OnClickListener {
	final GameActivity activity;

	GameTapListener(GameActivity activity) { 
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		if(!(activity.mode == 2 && activity.won && activity.gameState.hasNextLevel()))  {
			// With no interstitial shown, the exit dialog opens at once; otherwise
			// GameTapAdListener opens it.
			if(!activity.showInterstitial(1, true, new GameTapAdListener(this))) {
				activity.shouldShowExitDialog(); 
			}
		} else {
			activity.askToast.setVisibility(View.VISIBLE);
			activity.askToast.bringToFront();						
		}
	}
}
