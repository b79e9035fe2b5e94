/*
 * Keeps the activity until it runs, then calls hideSplash on it once; no other work happens here.
 */
package com.rennenia.applib.activity;

/**
 * Runnable wrapper so hideSplash can be posted or scheduled: it ends the launcher splash.
 */
class HideSplashTask implements Runnable {
	final BaseActivity owner;
	
	HideSplashTask(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.hideSplash();
	}
}
