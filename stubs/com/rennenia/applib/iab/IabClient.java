// Stand-in for the in-app billing client: an account that owns nothing unless a test says so; setup succeeds, the inventory lists owned products only, a purchase is cancelled unless the product is owned.
package com.rennenia.applib.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabClient {
    /** Product ids (skus) the account owns; empty unless a test calls setOwned. */
    private static final Set<String> owned = new HashSet<String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public IabClient(Context context, String publicKey) {
    }

    /** Test-only: makes the account own (or no longer own) the product. */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    private static synchronized boolean owns(String sku) {
        return owned.contains(sku);
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
            }
        });
    }

    /** The inventory holds a purchase for each asked-for product the account owns. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
                                    final OnInventoryListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : skus) {
            if (owns(sku)) {
                inventory.addPurchase(new IabPurchase(sku, IabPurchase.PURCHASED));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."),
                        inventory);
            }
        });
    }

    /**
     * Nobody pays in the stand-in and no store screen opens: the purchase is cancelled, unless the
     * account owns the product already (a test said so), which answers with that purchase.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnPurchaseListener listener, String payload) {
        final boolean bought = owns(sku);
        post(new Runnable() {
            @Override
            public void run() {
                if (bought) {
                    listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"),
                            new IabPurchase(sku, IabPurchase.PURCHASED));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "User canceled."), null);
                }
            }
        });
    }

    /** No store screen was started, so no activity result is this client's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** No store screen is open, so there is nothing to hold while paused. */
    public void onPause() {
    }

    /** Answers still on their way are dropped. */
    public void dispose() {
        disposed = true;
    }

    /** Answers later on the main thread, as the store would, unless disposed by then. */
    private void post(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
