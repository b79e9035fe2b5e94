/*
 * Click handler. Without ad-free status it always starts a purchase request, first clearing
 * soundEnabled when pendingFlag is set. With ad-free status it opens the store URL only while
 * pendingFlag is false; when pendingFlag is true it does nothing.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class RateButtonListener implements View.OnClickListener {
	final BaseActivity owner;
	
	RateButtonListener(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.pendingFlag) {
			if (!AppLibPrefs.isAdFree(owner.getApplicationContext())) {
				AppLibPrefs.requestPurchase(owner);
			} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(owner.getStoreUrl()));
					owner.startActivity(intent);
			}
		} else if (!AppLibPrefs.isAdFree(owner.getApplicationContext())) {
			owner.soundEnabled = false;
			AppLibPrefs.requestPurchase(owner);
		}
	}
}
