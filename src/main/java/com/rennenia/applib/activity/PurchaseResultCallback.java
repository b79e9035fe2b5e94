/*
 * When adItem.a() returns 0, marks ads as removed and refreshes the owner's ads; any other value
 * changes nothing.
 */
package com.rennenia.applib.activity;

import com.rennenia.applib.e.AppLibPrefs;

class PurchaseResultCallback implements com.c.a.a.a.c.e {
	final BaseActivity owner;
	
	PurchaseResultCallback(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(com.c.a.a.a.d.b adItem, com.c.a.a.a.d.e obj) {
		if (adItem.a() == 0) {
			AppLibPrefs.setAdsRemoved(owner.getApplicationContext(), true);
			owner.refreshAds();
		}
	}
}
