/*
 * Relays banner ad events to the owner's optional adListener and keeps the owner's state in step
 * with them. pendingFlag becomes true after a load and false after a failure, and
 * RateButtonListener later reads it. The fallback adImageView is hidden when an ad loads and shown
 * again when loading fails.
 */
package com.rennenia.applib.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
	final BaseActivity owner;
	
	BannerAdListener(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
    public void onAdClosed() {
         if (owner.adListener != null) {
        	 owner.adListener.onAdClosed();
         }
         super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        owner.pendingFlag = false;
        
        BaseActivity.logWarning("FAILED TO LOAD ADS: " + errorCode);
        if (owner.adImageView != null) {
            // The fallback image stays hidden while the owner reports ads as hidden, even though
            // no banner loaded.
            if (!owner.isAdHidden())
                owner.adImageView.setVisibility(View.VISIBLE);
        } 
        super.onAdFailedToLoad(errorCode);
        
        if (owner.adListener != null) {
       	 	owner.adListener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (owner.adListener != null) {
       	 	owner.adListener.onAdLeftApplication();
        }
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        // Set before forwarding, so the owner's listener already sees pendingFlag true when it is
        // called.
        owner.pendingFlag = true;
        
        if (owner.adImageView != null) {
        	owner.adImageView.setVisibility(View.GONE);
        }
        
        super.onAdLoaded();
        
        if (owner.adListener != null) {
       	 	owner.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdOpened() {
         if (owner.adListener != null) {
        	 owner.adListener.onAdOpened();
         }
         super.onAdOpened();
    }
}
