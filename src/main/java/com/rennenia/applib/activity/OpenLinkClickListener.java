/*
 * When online, stores rate state 1, opens the URL this listener was built with, and closes the
 * alert. When offline, it shows the no-connection notice without changing the rate state.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class OpenLinkClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	final String url;
	
	OpenLinkClickListener(AlertActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (AppLibPrefs.isOnline(activity)) {
			// RemindLaterClickListener stores 0 here instead.
			AppLibPrefs.setRateState(activity, 1);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			goToMarket.setData(Uri.parse(url));
			activity.startActivity(goToMarket);
			activity.finish();
		} else AppLibPrefs.showNoConnection(activity);				
	}	
	
}
