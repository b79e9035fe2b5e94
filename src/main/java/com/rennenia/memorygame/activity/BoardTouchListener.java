/*
 * Forwards the clicked card's view id to the game state, but only while the game timer is
 * counting; other clicks are dropped.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class BoardTouchListener implements View.OnClickListener {
	final GameActivity activity;

	BoardTouchListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.gameTimer.isCounting()) {
			activity.gameState.onCardClicked(v.getId());
		}

	}
}
