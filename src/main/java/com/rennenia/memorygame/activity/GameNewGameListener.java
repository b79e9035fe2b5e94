/*
 * Starts a new game from the game screen, first offering an interstitial ad through
 * showInterstitial.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.view.View;

class GameNewGameListener implements View.OnClickListener {

	final GameActivity activity;
	
	GameNewGameListener(GameActivity activity) { 
	this.activity = activity; 
	}
	
	public void onClick(View v) {
		// On a false return the new game starts here at once; otherwise GameNewGameAdListener runs
		// the same steps after the ad.
		if(!activity.showInterstitial(1, true, new GameNewGameAdListener(this))) {
			activity.gameState.newGame(activity.mode != 2);
			activity.running = false;
			activity.startActivity(new Intent(activity.getApplicationContext(),GameActivity.class));
			activity.soundEnabled = false;
			activity.finish();
		}								
	}
	
}
