package com.rennenia.applib.activity;

/**
 * Runnable wrapper so refreshBanner can be posted or scheduled.
 */
class AdRefreshTask implements Runnable {
	final BaseActivity owner;
	
	AdRefreshTask(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.refreshBanner();
	}
}
