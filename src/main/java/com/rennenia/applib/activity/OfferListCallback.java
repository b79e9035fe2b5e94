/*
 * Acts only when adItem.a() returns 0: each pack whose a() equals the owner's item id marks ads as
 * removed and refreshes them, and the purchase check is then recorded.
 */
package com.rennenia.applib.activity;

import java.util.ArrayList;

import com.rennenia.applib.e.AppLibPrefs;

class OfferListCallback implements com.c.a.a.a.c.a {
	final DailyOfferRequester requester;
	
	OfferListCallback(DailyOfferRequester requester) {
		this.requester = requester;
	}
	
	@Override
	public void a(com.c.a.a.a.d.b adItem, ArrayList packs) {
		String itemId = requester.owner.getItemId();
		if (adItem.a() == 0) {
			// packs arrives as a raw list and each element is cast to com.c.a.a.a.d.c as it is
			// read.
			for (com.c.a.a.a.d.c pack : (ArrayList<com.c.a.a.a.d.c>) packs) {
				if (pack.a().equals(itemId)) {
					AppLibPrefs.setAdsRemoved(requester.owner.getApplicationContext(), true);
					requester.owner.refreshAds();
				}
			}
			// Recorded even when no pack matched, in which case the ad state stays unchanged.
			AppLibPrefs.setPurchaseChecked(requester.owner.getApplicationContext(), true);
		}
	}
}
