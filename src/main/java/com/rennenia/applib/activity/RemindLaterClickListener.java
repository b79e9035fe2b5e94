/*
 * Stores rate state 0 and closes the alert. When finishAfter is set it also broadcasts the finish
 * request, and sound stays enabled only in that case.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class RemindLaterClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	RemindLaterClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The rate state is written before the finishAfter check, so it is stored on every click.
		AppLibPrefs.setRateState(activity, 0);
		if (activity.finishAfter) {
			final Intent finishRequest = new Intent("com.rennenia.applib.activity.AlertActivity.FINISH_REQUEST");					
			activity.sendBroadcast(finishRequest);
		}					
		activity.soundEnabled = activity.finishAfter;
		activity.finish();
	}	
	
}
