/*
 * Closes the alert. When finishAfter is set it first broadcasts the finish request, so an
 * AlertBroadcastReceiver listening for it also finishes its own activity.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.view.View;

class AlertCloseClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	AlertCloseClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.finishAfter) {
			Intent finishRequest = new Intent("com.rennenia.applib.activity.AlertActivity.FINISH_REQUEST");					
			activity.sendBroadcast(finishRequest);
		}
		// Sound stays enabled only when the finish request was sent.
		activity.soundEnabled = activity.finishAfter;
		activity.finish();
	}	
	
}
