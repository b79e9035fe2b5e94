/*
 * Hides the game screen's askToast panel on click; INVISIBLE keeps the panel's layout space.
 */
package com.rennenia.memorygame.activity;

import android.view.View;

class HideDialogListener implements View.OnClickListener {
	
	final GameActivity activity;

	HideDialogListener(GameActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onClick(View v) {
			activity.askToast.setVisibility(View.INVISIBLE);
		}
	}
