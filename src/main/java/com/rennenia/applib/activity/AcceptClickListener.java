/*
 * Handles the alert's accept button. It clears the boolean stored under BillingHelper.triggerKey,
 * turns the activity's sound flag off, and closes the alert.
 */
package com.rennenia.applib.activity;

import android.view.View;

import com.rennenia.applib.billing.BillingHelper;
import com.rennenia.applib.e.AppLibPrefs;

class AcceptClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	AcceptClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLibPrefs.putBoolean(activity, BillingHelper.triggerKey, false);
		activity.soundEnabled = false;
		activity.finish();
	}	
	
}
