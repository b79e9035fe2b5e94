/*
 * Click handler that confirms quitting a game. It may first keep a challenge score, then hides
 * both panels around the exit to mode selection.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class QuitConfirmListener implements View.OnClickListener {
	final GameActivity activity;

	QuitConfirmListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// In mode 2, leaving an unfinished game still records its score in slot 0 if it beats the
		// stored one.
		if (!activity.gameEnded && activity.mode == 2) {
			int score = activity.gameState.getPlayerOneScore();
			// The comparison is strict, so a score equal to the stored one leaves slot 0
			// unchanged.
			if (activity.highScores.getScore(0) < score) {
				activity.highScores.updateScore(0, score);
			}
		}
		activity.pauseToast.setVisibility(View.INVISIBLE);
		activity.exitToModeSelection();
		activity.askToast.setVisibility(View.INVISIBLE);
	}

}
