/*
 * Records in the owner whether billing setup succeeded; on success it starts an asynchronous
 * inventory query for the owner's single item. The result goes to the owner's inventory listener.
 */
package com.rennenia.applib.billing;

import android.util.Log;

import com.rennenia.applib.iab.IabResult;
import com.rennenia.applib.iab.OnSetupFinishedListener;

import java.util.ArrayList;
import java.util.List;

/** Queries the inventory for the configured item once setup has succeeded. */

class BillingSetupListener implements OnSetupFinishedListener {
	final BillingHelper owner;

	BillingSetupListener(BillingHelper item) {
		owner = item;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			if (owner.debugLogging)
				Log.d("BillingHelper", "Problem setting up In-app Billing: "
						+ result);
			owner.setupDone = false;
			return;
		} else {
			owner.setupDone = true;

			List<String> skus = new ArrayList<String>();
			skus.add(owner.sku);
			// Any exception when starting the query is swallowed, so onInventoryResult is never
			// called for this setup.
			try {
				owner.inventoryHelper.queryInventoryAsync(true, skus, owner.inventoryListener);
			} catch (Exception e) {
				if (owner.debugLogging)
					Log.d("BillingHelper", "Sth's null - query Inventory failed");
			}
		}
	}
}
