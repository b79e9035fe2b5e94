/*
 * Callbacks for billing events: unavailability, per-item purchase results, and inventory
 * completion.
 */
package com.rennenia.applib.billing;

public interface BillingCallback {
    void onBillingUnavailable();

    void onPurchaseResult(String item, boolean result);

    void onInventoryResult(boolean finished);
}
