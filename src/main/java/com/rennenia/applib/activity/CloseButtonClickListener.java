/*
 * Handles the app list's close control. It records the click when a tracker exists, sets the exit
 * flag, broadcasts the closing action that makes AlertBroadcastReceiver finish its activity, and
 * then closes this activity.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	CloseButtonClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.eventTracker != null) {
    		activity.eventTracker.sendEvent("Apps4You", "click_other", "button \"X\"", 1L);
    	}
		activity.exitClicked = true;
		Intent a4uClosing = new Intent("com.rennenia.applib.activity.AlertActivity.A4UCLOSING");					
		activity.sendBroadcast(a4uClosing);
		activity.finish();
	}	
	
}
