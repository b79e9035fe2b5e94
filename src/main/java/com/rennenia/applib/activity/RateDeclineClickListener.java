/*
 * Click handler that stores rate state 1 when online and swaps the current alert for another
 * AlertActivity. When offline it only opens the no-connection notice, and the current alert stays
 * open.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class RateDeclineClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	RateDeclineClickListener(AlertActivity activity) {
		this.activity = activity;
		}

	@Override
	public void onClick(View v) {
		if (AppLibPrefs.isOnline(activity)) {
			// State 1 makes shouldShowExitAd false from now on, so the exit rate alert is not
			// offered again.
			AppLibPrefs.setRateState(activity, 1);
			activity.soundEnabled = false;
			// Replaces this alert with a type 9 alert, carrying finishAfter over so the later
			// close still honors it.
			activity.startActivity(new Intent(activity, AlertActivity.class).
					putExtra("TYPE", (byte) 9).
					putExtra(AlertActivity.finishAfterExtra, activity.finishAfter));
			activity.finish();
		} else AppLibPrefs.showNoConnection(activity);				
	}	
	
}
