/*
 * Sets the game activity's soundsLoaded to true each time the SoundPool reports a finished load,
 * whatever the sampleId or status.
 */
package com.rennenia.memorygame.activity;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final GameActivity activity;

	SoundLoadListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		activity.soundsLoaded = true;

	}
}
