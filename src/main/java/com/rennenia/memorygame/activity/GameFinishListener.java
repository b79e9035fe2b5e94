/*
 * Handles the finish button: in mode 2 it only shows the ask toast; otherwise it stores the mode-0
 * score for the current level if the game has not ended, then returns to mode selection.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class GameFinishListener implements View.OnClickListener {

	final GameActivity activity;
	
	GameFinishListener(GameActivity activity) { 
		this.activity = activity; 
	}
	
	public void onClick(View v) {
		// Mode 2 only shows the ask toast and never exits to mode selection.
		if (activity.mode == 2) {
			activity.askToast.setVisibility(View.VISIBLE);
		} else {
			// save high score
			if (activity.mode == 0 && !activity.gameEnded) {
				int currentScore = activity.gameState.getPlayerOneScore();
				int currentLevel = activity.gameState.getLevelNumber();
				int gameHighScore = activity.highScores.getScore(currentLevel);
				// Only a strictly higher score replaces the stored one, so a tie keeps the old
				// record.
				if (gameHighScore < currentScore) {
					activity.highScores.updateScore(currentLevel, currentScore);
				}
			}
			activity.exitToModeSelection();
		}		
	}
}
