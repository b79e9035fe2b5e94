package com.rennenia.applib.activity;

import com.rennenia.applib.a4u.A4UAd;
import com.google.android.gms.ads.AdListener;

class AdLoadTask implements Runnable {
	final BaseActivity owner;
	final AdListener listener;
	
	AdLoadTask(BaseActivity owner, AdListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		// ad must be non-null. Type "VM" shows a view, and any other type loads an interstitial.
		A4UAd ad = owner.getInterstitialInfo();
		
		if (ad.type.equals("VM")) {
			owner.showInterstitialAdView(ad.url, listener);
		} else {
			owner.loadInterstitialAd(ad.url, listener);
		}
	}
}
