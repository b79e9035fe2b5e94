/*
 * Handles the end of a purchase flow for the owner's item. A state 0 purchase of that item sets
 * the ads-removed flag, and any other state clears it, each reported through onPurchaseResult.
 */
package com.rennenia.applib.billing;

import android.util.Log;

import com.rennenia.applib.iab.IabPurchase;
import com.rennenia.applib.iab.IabResult;
import com.rennenia.applib.iab.OnPurchaseListener;
import com.rennenia.applib.e.AppLibPrefs;

class PurchaseResultListener implements OnPurchaseListener {
    final BillingHelper owner;

    PurchaseResultListener(BillingHelper item) {
        owner = item;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result,
                                      IabPurchase purchase) {
        // A failed purchase only logs, leaving the preference unchanged and calling no callback.
        if (result.isFailure()) {
            if (owner.debugLogging)
                Log.d("BillingHelper", "Error while purchasing");
        } else if ((purchase.getSku()).equals(owner.sku)) {
            if (purchase.getPurchaseState() == 0) {
                AppLibPrefs.setAdsRemoved(owner.context, true);
                if (owner.callback != null)
                    owner.callback.onPurchaseResult(owner.sku, true);
            } else {
                AppLibPrefs.setAdsRemoved(owner.context, false);
                if (owner.callback != null)
                    owner.callback.onPurchaseResult(owner.sku, false);
            }

            if (owner.debugLogging)
                Log.d("BillingHelper", "The item is successfully purchased");

        } else {
            if (owner.debugLogging)
                Log.d("BillingHelper", "query inventory failed");
        }
    }
}
