/*
 * Turns an inventory query result into the ads-removed preference and callback calls for the
 * owner's single item. It treats a purchase state of 0 as owned, and any other state or a missing
 * purchase as not owned.
 */
package com.rennenia.applib.billing;

import android.util.Log;

import com.rennenia.applib.iab.IabResult;
import com.rennenia.applib.iab.Inventory;
import com.rennenia.applib.iab.OnInventoryListener;
import com.rennenia.applib.e.AppLibPrefs;

class InventoryQueryListener implements OnInventoryListener {
	final BillingHelper owner;

	InventoryQueryListener(BillingHelper item) {
		owner = item;

	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		// Returns before the final callback, so onInventoryResult is called only after a
		// successful query and then always receives true.
		if (result.isFailure()) {
			if (owner.debugLogging)
				Log.d("BillingHelper",
						"query inventory failed" + result.getMessage());
			return;
		} else if (inv.hasPurchase(owner.sku)) {
			// Ignores an owned item if the owner's client has already been disposed, so neither
			// the preference nor onPurchaseResult changes.
			if (owner.inventoryHelper != null) {
				if (owner.debugLogging)
					Log.d("BillingHelper", "query inventory has purchase");
				// State 0 counts as owned; any other state clears the ads-removed flag.
				if (inv.getPurchase(owner.sku).getPurchaseState() == 0) {
					AppLibPrefs.setAdsRemoved(
							owner.context, true);
					if (owner.callback != null)
						owner.callback.onPurchaseResult(owner.sku, true);
				} else {
					if (owner.debugLogging)
						Log.d("BillingHelper", "purchase canceled or refunded");
					AppLibPrefs.setAdsRemoved(
							owner.context, false);
					if (owner.callback != null)
						owner.callback.onPurchaseResult(owner.sku, false);
				}
			}

		} else if (owner.inventoryHelper != null && owner.context != null) {
			if (owner.debugLogging)
				Log.d("BillingHelper", "Don't have item");
			AppLibPrefs.setAdsRemoved(
					owner.context, false);
			if (owner.callback != null)
				owner.callback.onPurchaseResult(owner.sku, false);
		}

		if (owner.debugLogging)
			Log.d("BillingHelper", "query inventory finished");

		if (owner.callback != null)
			owner.callback.onInventoryResult(result.isSuccess());

	}
}
