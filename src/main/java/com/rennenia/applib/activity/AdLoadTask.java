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
		// ad must be non-null. Provider "VM" loads the Dalvavel interstitial, and any other provider
		// loads an AdMob interstitial.
		A4UAd ad = owner.getInterstitialInfo();
		
		if (ad.provider.equals("VM")) {
			owner.loadDalvavelInterstitial(ad.unitId, listener);
		} else {
			owner.loadAdMobInterstitial(ad.unitId, listener);
		}
	}
}
