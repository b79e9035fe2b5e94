/*
 * Closes the alert with sound turned off; nothing is stored or broadcast.
 */
package com.rennenia.applib.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	DismissClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.soundEnabled = false;
		activity.finish();
	}	
	
}
