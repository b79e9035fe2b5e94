/*
 * Handles the install button. Without pendingFlag, it opens the activity's store URL when online
 * or shows the no-connection notice when offline. With pendingFlag set, it opens nothing; when
 * offline it turns sound off and shows the notice.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class InstallClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	InstallClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.pendingFlag) {
			if (!AppLibPrefs.isOnline(activity.getApplicationContext())) {
				AppLibPrefs.showNoConnection(activity);
			} else {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW);
				goToMarket.setData(Uri.parse(activity.getStoreUrl()));
				activity.startActivity(goToMarket);
			}
		} else {
			if (!AppLibPrefs.isOnline(activity.getApplicationContext())) {
				activity.soundEnabled = false;
				AppLibPrefs.showNoConnection(activity);
			}
		}
	}	
	
}
