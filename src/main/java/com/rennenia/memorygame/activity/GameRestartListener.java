/*
 * Restarts the current game, except that a won mode-2 game shows the ask toast on top instead.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.view.View;

class GameRestartListener implements View.OnClickListener {

	final GameActivity activity;
	
	GameRestartListener(GameActivity activity) { 
		this.activity = activity; 
	}

	public void onClick(View v) {
		if((activity.mode == 2) && activity.won) {
			activity.askToast.setVisibility(View.VISIBLE);
			activity.askToast.bringToFront();						
		} else {
			// On a false return no ad is shown, so the reset and relaunch happen here; otherwise
			// GameRestartAdListener does them after the ad.
			if(!activity.showInterstitial(1, true, new GameRestartAdListener(this))) {
				activity.gameState.reset();
				activity.running = false;
				activity.startActivity(new Intent(activity.getApplicationContext(),GameActivity.class));
				activity.soundEnabled = false;
				activity.finish();
			}
		}
	}
}
