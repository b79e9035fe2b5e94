/*
 * Ad callback that leaves for mode selection once the ad no longer stands in the way. It reaches
 * the game activity through the GameExitListener it wraps.
 */
package com.rennenia.memorygame.activity;

import com.google.android.gms.ads.AdListener;

class GameExitAdListener extends AdListener {

	final GameExitListener exitListener;
	
	GameExitAdListener(GameExitListener exitListener) {
		this.exitListener = exitListener;
	}

	@Override
	public void onAdClosed() {
		// Closing the ad and failing to load it both exit to mode selection.
		onAdFailedToLoad(-101);
	}
	
	@Override
	public void onAdFailedToLoad(int arg0) {
		// The error code is ignored, so every failure and a close lead to the same exit.
		exitListener.activity.exitToModeSelection(); 
	}
}
