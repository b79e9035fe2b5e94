/*
 * Closes the alert with sound turned off, leaving any stored rate state unchanged.
 */
package com.rennenia.applib.activity;

import android.view.View;

class LaterClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	LaterClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.soundEnabled = false;
		activity.finish();
	}	
	
}
