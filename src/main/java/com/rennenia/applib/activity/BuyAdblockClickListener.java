/*
 * Starts the alert's purchase path. When online, it sets the purchase flags, broadcasts the buy
 * action that AlertBroadcastReceiver turns into handleBuy, and closes the alert. When offline, it
 * only shows the no-connection notice.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class BuyAdblockClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	BuyAdblockClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Sound is turned off whether or not the device is online.
		activity.soundEnabled = false;
		if (AppLibPrefs.isOnline(activity)) {					
			AppLibPrefs.setPurchaseFlags((byte) 127);
			final Intent buyAdblock = new Intent("com.rennenia.applib.activity.AlertActivity.BUY_ADBLOCK");
			activity.sendBroadcast(buyAdblock);
			activity.finish();
		} else AppLibPrefs.showNoConnection(activity);
	}	
	
}
