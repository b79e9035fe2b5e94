/*
 * When online, opens the store page for Google Play services and closes the alert. When offline,
 * it shows the no-connection notice and leaves the alert open.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class GooglePlayServicesClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	GooglePlayServicesClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppLibPrefs.isOnline(activity)) {					
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			goToMarket.setData(Uri.parse("market://details?id=com.google.android.gms"));
			activity.startActivity(goToMarket);
			activity.finish();
		} else AppLibPrefs.showNoConnection(activity);					
	}	
	
}
