/*
 * Handles AdMob interstitial events for the owner. A load within interstitialTimeout milliseconds
 * of lastAdShown shows the ad at once, forwards onAdLoaded and dismisses the splash, while a later
 * load is turned into failure 7864. Closing the ad or leaving the app is forwarded and also
 * dismisses the splash. Setting adLoaded means AdTimeoutTask will not report a failure of its own.
 */
package com.rennenia.applib.activity;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final BaseActivity owner;
	final AdListener listener;
	
	InterstitialAdListener(BaseActivity owner, AdListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void onAdClosed() {
		BaseActivity.logWarning("Interstitial Closed");
	    if (listener != null) {
	    	listener.onAdClosed();
		}
	    owner.dismissSplash();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		long currentTime = System.currentTimeMillis();
		
		// A failure outside the window is not forwarded, and this branch does not dismiss the
		// splash.
		if ((currentTime - owner.lastAdShown) < owner.interstitialTimeout) {
			BaseActivity.logWarning("Interstitial Failed To Load ErrocCode:" + errorCode);
			// Answered, so AdTimeoutTask does not report the failure a second time.
			owner.adLoaded = true;
			if (listener != null) {
				listener.onAdFailedToLoad(errorCode);
			}
			owner.dismissSplash();
		}
	}

	@Override
	public void onAdLeftApplication() {
		BaseActivity.logWarning("Interstitial Left Application");
	    if (listener != null) {
	    	listener.onAdLeftApplication();
		}
	    owner.dismissSplash();
	}

	@Override
	public void onAdLoaded() {
		// Set before the time check, so AdTimeoutTask stays silent whichever branch runs below.
		owner.adLoaded = true;
		
		long currentTime = System.currentTimeMillis();
		
	    if ((currentTime - owner.lastAdShown) < owner.interstitialTimeout) {
	    	owner.interstitialAd.show();
	    	
	    	if (listener != null) {
	    		listener.onAdLoaded();
			}
	    	
	    	owner.dismissSplash();
	    } else {
	    	Log.w("Ads Failed", "timeout: " + owner.interstitialTimeout);
	    	onAdFailedToLoad(7864);
	    }
	}
}
