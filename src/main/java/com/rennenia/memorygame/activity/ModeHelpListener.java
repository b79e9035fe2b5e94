/*
 * Leaves mode selection for the help screen, clearing soundEnabled and finishing
 * ModeSelectionActivity so the help screen replaces it.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.view.View;

class ModeHelpListener implements View.OnClickListener {

	final ModeSelectionActivity activity;
	
	ModeHelpListener(ModeSelectionActivity activity) { 
	this.activity = activity; 
	}
	
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(),HelpActivity.class));
		activity.soundEnabled = false;
		activity.finish();
	}
}
