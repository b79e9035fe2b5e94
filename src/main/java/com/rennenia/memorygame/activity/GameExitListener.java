/*
 * Click handler for leaving a game. It asks the activity for an interstitial and leaves at once
 * when none is shown.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

/**
 * Handles a tap that would leave the game; a won mode 2 game with a next level shows the ask toast
 * instead.
 */
class GameExitListener implements View.OnClickListener {
	final GameActivity activity;

	GameExitListener(GameActivity activity) { 
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		// Example: a won mode 2 game on level 3 (hasNextLevel is true below level 8) keeps the
		// player on the board with the ask panel. A loss, another mode, or level 8 or 9 goes on to
		// the exit.
		if(!(activity.mode == 2 && activity.won && activity.gameState.hasNextLevel()))  {
			// With no interstitial shown, it exits to mode selection at once; otherwise
			// GameExitAdListener exits after the ad.
			if(!activity.showInterstitial(1, true, new GameExitAdListener(this))) {
				activity.exitToModeSelection(); 
			}
		} else {
			activity.askToast.setVisibility(View.VISIBLE);
			activity.askToast.bringToFront();						
		}
	}
}
