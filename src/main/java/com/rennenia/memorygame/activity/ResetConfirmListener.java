/*
 * Clears all stored scores through the ScoreDatabase singleton, then hides the confirmation panel
 * that ResetClickListener showed; the cancel path hides it without clearing.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

import com.rennenia.memorygame.score.ScoreDatabase;

class ResetConfirmListener implements View.OnClickListener {
	final SettingsActivity activity;

	ResetConfirmListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ScoreDatabase.getInstance(activity.getApplicationContext()).resetScores();
		activity.helpToast.setVisibility(View.INVISIBLE);

	}
}
