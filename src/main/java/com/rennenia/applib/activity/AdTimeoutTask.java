package com.rennenia.applib.activity;

import com.google.android.gms.ads.AdListener;

class AdTimeoutTask implements Runnable {
	final BaseActivity owner;
	final AdListener listener;
	
	AdTimeoutTask(BaseActivity owner, AdListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// The splash is always dismissed. A failure is reported only if no load or failure has come
		// by then.
		owner.dismissSplash();
		
		// 7864 is the error code used for a timed-out ad
		if (listener != null && !owner.adLoaded) {
			listener.onAdFailedToLoad(7864);
		}
	}
}
