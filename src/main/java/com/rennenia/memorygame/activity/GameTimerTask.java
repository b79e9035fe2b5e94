/*
 * Hands each Timer firing to the UI thread as a GameTimerTick, because Timer runs its tasks on a
 * background thread.
 */
package com.rennenia.memorygame.activity;

import java.util.TimerTask;

class GameTimerTask extends TimerTask {
	final GameActivity activity;

	GameTimerTask(GameActivity activity) {
		this.activity = activity; }
	
	public void run() { activity.runOnUiThread(new GameTimerTick(this)); }		
}
