/*
 * BillingCallback for the owner. When billing is unavailable it shows a non-cancelable progress
 * dialog and, with a network, initializes purchaseHelper; without one it cancels the dialog and
 * shows the offline page. An inventory result dismisses the dialog, and a purchase result for the
 * adblock id stores the outcome and refreshes the ads.
 */
package com.rennenia.applib.activity;

import android.app.ProgressDialog;

import com.rennenia.applib.StringIds;
import com.rennenia.applib.billing.BillingCallback;
import com.rennenia.applib.e.AppLibPrefs;

class ProgressCallbackHandler implements BillingCallback {
	final BaseActivity owner;
	
	ProgressCallbackHandler(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onBillingUnavailable() {
		owner.progressDialog = new ProgressDialog(owner);
		owner.progressDialog.setMessage(owner.getString(StringIds.loadingMessage));
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setCancelable(false);
		owner.progressDialog.show();

		// On this path the dialog stays up until onInventoryResult dismisses it.
		if (owner.hasNetwork()) {
			owner.purchaseHelper.initialize();
		} else {
			owner.progressDialog.cancel();
			owner.showOfflinePage();
		}
	}
	
	@Override
	public void onPurchaseResult(String itemId, boolean success) {
		if (itemId.equals(owner.getAdProvider().getAdblockId())) {
			// A failed purchase of this item stores false, so ads stay or come back on refresh.
			AppLibPrefs.setAdsRemoved(owner.getApplicationContext(), success);
			owner.refreshAds();
		}
	}
	
	@Override
	public void onInventoryResult(boolean ready) {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}
	}
}
