/*
 * Starts the game at the grid position it was built with; LevelAdapter creates one per row, so the
 * position is the level index.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class LevelClickListener implements View.OnClickListener {
	final LevelAdapter adapter;
	final int position;

	LevelClickListener(LevelAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;

	}

	@Override
	public void onClick(View v) {
		adapter.activity.startGame(position);
	}
}
