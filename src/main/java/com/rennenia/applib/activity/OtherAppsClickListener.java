/*
 * When online, sends the user to the publisher's other apps: a freeAppType of 1 opens a seller
 * page in a different store app, and any other value runs a store search. When offline, it shows
 * the no-connection notice.
 */
package com.rennenia.applib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class OtherAppsClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	OtherAppsClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppLibPrefs.isOnline(activity)) {
			// The exit flag and the tracked click are recorded before any store is opened, so they
			// still happen if no store app exists and the catch below swallows the failure.
			activity.exitClicked = true;
			if (activity.eventTracker != null) {
	    		activity.eventTracker.sendEvent("Apps4You", "click_other", "OtherApps", 1L);
	    	}
			try {
				// This branch sets no intent action, relying on the data URI alone, and adds the
				// new-task and clear-top flags.
				if (activity.freeAppType == 1) {
					Intent samsungapps = new Intent();
					samsungapps.setData(Uri.parse("samsungapps://SellerDetail/SELLER_ID"));
					samsungapps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(samsungapps);
				} else {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("market://search?q=pub:Sample+Publisher"));
					activity.startActivity(browserIntent);
				}
			} catch (ActivityNotFoundException e) {
				// No store app on the device.
			}
		} else AppLibPrefs.showNoConnection(activity);		
	}	
	
}
