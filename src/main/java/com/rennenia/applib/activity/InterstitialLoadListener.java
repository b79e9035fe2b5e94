/*
 * Does for SplashAdManager ads what InterstitialAdListener does for AdMob. A ready ad within
 * interstitialTimeout of lastAdShown is shown through the manager; a late one is reported as 7864.
 * Either way the splash is dismissed. A failure inside the window is reported as 5555 whatever the
 * AdResult, whose name is only logged.
 */
package com.rennenia.applib.activity;

import android.util.Log;

import com.d.a.splash.AdCallback;
import com.d.a.splash.AdResult;
import com.d.a.splash.SplashAdManager;
import com.google.android.gms.ads.AdListener;

class InterstitialLoadListener implements AdCallback {
	final BaseActivity owner;
	final AdListener listener;
	
	InterstitialLoadListener(BaseActivity owner, AdListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onAdReady(SplashAdManager manager) {
		// Set before the time check, so a late ready ad also keeps AdTimeoutTask from reporting a
		// failure again.
		owner.adLoaded = true;
		
		long currentTime = System.currentTimeMillis();

	    // manager.show() and onAdLoaded run only while within interstitialTimeout of lastAdShown.
	    // Otherwise 7864 is sent instead.
	    if ((currentTime - owner.lastAdShown) < owner.interstitialTimeout) {
	    	manager.show();
	    	
	    	if (listener != null) {
	    		listener.onAdLoaded();
			}
	    	
	    	owner.dismissSplash();
	    } else {
	    	Log.w("Ads Failed", "timeout: " + owner.interstitialTimeout);
	    	if (listener != null) {
	    		listener.onAdFailedToLoad(7864);
	    	}
	    	owner.dismissSplash();
	    }
	}

	@Override
	public void onAdFailed(SplashAdManager manager, AdResult result) {
		long currentTime = System.currentTimeMillis();

		// A failure outside the window is dropped, and adLoaded and the splash are left as they
		// were.
		if ((currentTime - owner.lastAdShown) < owner.interstitialTimeout) {
			BaseActivity.logWarning("Interstitial Failed To Load ErrocCode:" + result.name());
			// Answered, so AdTimeoutTask does not report the failure a second time.
			owner.adLoaded = true;
			if (listener != null) {
				listener.onAdFailedToLoad(5555);
			}
			owner.dismissSplash();
		}
	}
}
