/*
 * Closes the alert with its sound flag cleared; nothing is stored or broadcast.
 */
package com.rennenia.applib.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	CancelClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.soundEnabled = false;
		activity.finish();
	}	
	
}
