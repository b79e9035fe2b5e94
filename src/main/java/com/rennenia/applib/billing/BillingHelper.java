/*
 * Drives in-app billing through IabClient for the single item that BillingSource returns from
 * getAdblockId. The constructor checks Google Play services availability and may show a dialog.
 * initialize creates the client and starts setup, after which BillingSetupListener queries the
 * inventory. InventoryQueryListener and PurchaseResultListener then set the ads-removed preference
 * and notify the callback. The listener classes read this object's package-private fields
 * directly. The context must be an Activity for dialogs and the purchase flow, because it is cast
 * to one.
 */
package com.rennenia.applib.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennenia.applib.iab.IabClient;
import com.rennenia.applib.iab.OnInventoryListener;
import com.rennenia.applib.iab.OnPurchaseListener;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.applib.e.BillingSource;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BillingHelper {
	private final String TAG = "BillingHelper";
	/**
	 * Starts true; the setup listener sets it false when setup fails, and dispose then skips
	 * disposing the client.
	 */
	protected boolean setupDone = true;
	private boolean billingSupported = false;
	IabClient inventoryHelper;
	Context context;
	String sku;
	private String developerPayload;
	BillingCallback callback;

	private int playServicesStatus;
	/**
	 * Defaults to false; every Log.d call here and in the listeners runs only when it is set.
	 */
	boolean debugLogging;

	public static String triggerKey = "billing_trigger";

	public BillingHelper(Context context, BillingSource billingSource,
			BillingCallback callback) {
		this.context = context;
		setupDone = true;
		sku = billingSource.getAdblockId();
		developerPayload = billingSource.getRsaKey();
		this.callback = callback;
		// Runs before initialize so that billingSupported is known; every public billing call
		// returns early while it is false.
		checkBillingSupported();
		if (!billingSupported) {
			if (debugLogging)
				Log.d(TAG, "Billing not supported!");
		}
	}

	private void showPlayServicesError() {
		if (playServicesStatus == ConnectionResult.SERVICE_MISSING
				|| playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| playServicesStatus == ConnectionResult.SERVICE_DISABLED) {
			AppLibPrefs.showPlayServicesDialog((Activity) context, true);
		}
	}

	/**
	 * Creates the billing client and starts its setup; a successful setup
	 * queries the inventory.
	 */
	public void initialize() {
		if (!billingSupported) {
			if (debugLogging)
				Log.d(TAG, "Billing not supported!");
			return;
		}
		if (debugLogging)
			if (debugLogging)
				Log.d(TAG, "initGooglePlayBillingService()");

		// Passes the value stored as developerPayload, taken from getRsaKey, as the client's
		// second constructor argument.
		inventoryHelper = new IabClient(context, developerPayload);

		inventoryHelper.startSetup(new BillingSetupListener(this));
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns false when no client exists, so the caller handles the result itself.
		return inventoryHelper == null ? false : inventoryHelper
				.handleActivityResult(requestCode, resultCode, data);
	}

	public void dispose() {

		if (!billingSupported) {
			if (debugLogging)
				Log.d(TAG, "Billing not supported!");
			return;
		}
		// Always clears the client reference, so calls after dispose behave as if initialize never
		// ran.
		if (inventoryHelper != null && setupDone) {
			inventoryHelper.dispose();
		}
		inventoryHelper = null;

	}

	public void launchPurchaseFlow() {
		if (!billingSupported) {
			if (debugLogging)
				Log.d(TAG, "Billing not supported!");
			showPlayServicesError();
			return;
		}

		// Without initialize having created a client, the callback is told billing is unavailable
		// instead of a flow starting.
		if (inventoryHelper == null) {
			if (callback != null)
				callback.onBillingUnavailable();
		} else
			try {
				// Request code 10001 identifies the purchase in handleActivityResult. An exception
				// while launching is discarded without a callback.
				inventoryHelper.launchPurchaseFlow((Activity) context, sku, 10001,
						purchaseListener, "kjghuig");
			} catch (Exception e) {
			}

	}

	public void onPause() {
		if (inventoryHelper != null) {
			inventoryHelper.onPause();
		}

	}

	/**
	 * Field initializers run before the constructor body, so both listeners exist before
	 * initialize can hand them to the client.
	 */
	OnInventoryListener inventoryListener = new InventoryQueryListener(this);

	/** Callback for when a purchase is finished */
	OnPurchaseListener purchaseListener = new PurchaseResultListener(this);

	/**
	 * Sets billingSupported from the Play services status. For the missing, update-required and
	 * disabled states it shows a dialog only when AppLibPrefs.checkTrigger returns true for the
	 * billing trigger key with argument 3.
	 */
	public boolean checkBillingSupported() {
		if (context == null)
			return false;

		playServicesStatus = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (playServicesStatus == ConnectionResult.SUCCESS) {
			billingSupported = true;
			return true;
		} else {
			if (playServicesStatus == ConnectionResult.SERVICE_MISSING
					|| playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
					|| playServicesStatus == ConnectionResult.SERVICE_DISABLED) {
				if (AppLibPrefs.checkTrigger(context, triggerKey, 3)) {
					AppLibPrefs.showPlayServicesDialog((Activity) context, false);
				}
			}
		}
		billingSupported = false;
		return false;
	}

}
