/*
 * Unless the user is ad-free, passes the owner's group id, the numbers 1 and 15, the fixed minDate
 * and today's date to billingHelper.a, with an OfferListCallback for the reply.
 */
package com.rennenia.applib.activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.rennenia.applib.e.AppLibPrefs;

class DailyOfferRequester implements com.c.a.a.a.c.c {
	final BaseActivity owner;
	
	DailyOfferRequester(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(int flags) {
		if (AppLibPrefs.isAdFree(owner.getApplicationContext())) {
			return;
		}
		
		String groupId = owner.getGroupId();
		Date currentDate = new Date();
		// Today's date is formatted as yyyyMMdd in the default locale, the same form as minDate.
		String toDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(currentDate);
		String minDate = "20130101";
		
		owner.billingHelper.a(groupId, 1, 15, minDate, toDate, new OfferListCallback(this));
	}
}
