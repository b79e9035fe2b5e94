/*
 * Finishes a restart after an interstitial ad: the game state is reset and the game activity
 * relaunched, whether the ad is closed or fails to load.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class GameRestartAdListener extends AdListener {

	final GameRestartListener restartListener;
	
	GameRestartAdListener(GameRestartListener restartListener) {
		this.restartListener = restartListener;
	}

	@Override
	public void onAdClosed() {
		// The argument is ignored, so closing takes the same path as a load failure.
		onAdFailedToLoad(-101);
	}
	
	@Override
	public void onAdFailedToLoad(int arg0) {
		restartListener.activity.gameState.reset();
		restartListener.activity.running = false;
		restartListener.activity.startActivity(new Intent(restartListener.activity.getApplicationContext(), GameActivity.class));
		restartListener.activity.soundEnabled = false;
		restartListener.activity.finish();
	}
}
