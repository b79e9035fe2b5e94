/*
 * Completes a new-game request after an interstitial ad, running the same steps whether the ad is
 * closed or fails to load.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class GameNewGameAdListener extends AdListener {

	final GameNewGameListener newGameListener;
	
	GameNewGameAdListener(GameNewGameListener newGameListener) {
		this.newGameListener = newGameListener;
	}

	@Override
	public void onAdClosed() {
		// The argument is ignored by onAdFailedToLoad, so closing the ad takes the same path as a
		// load failure.
		onAdFailedToLoad(-101);
	}
	
	@Override
	public void onAdFailedToLoad(int arg0) {
		// newGame gets true for every mode except 2.
		newGameListener.activity.gameState.newGame(newGameListener.activity.mode != 2);
		newGameListener.activity.running = false;
		newGameListener.activity.startActivity(new Intent(newGameListener.activity.getApplicationContext(),GameActivity.class));
		newGameListener.activity.soundEnabled = false;
		newGameListener.activity.finish();
	}
}
