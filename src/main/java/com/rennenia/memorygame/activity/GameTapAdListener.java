package com.rennenia.memorygame.activity;

import com.google.android.gms.ads.AdListener;

class GameTapAdListener extends AdListener {

	final GameTapListener tapListener;
	
	GameTapAdListener(GameTapListener tapListener) {
		this.tapListener = tapListener;
	}

	@Override
	public void onAdClosed() {
		// Closing the ad and failing to load it both exit to mode selection.
		onAdFailedToLoad(-101);
	}
	
	@Override
	public void onAdFailedToLoad(int arg0) {
		tapListener.activity.exitToModeSelection(); 
	}
}
