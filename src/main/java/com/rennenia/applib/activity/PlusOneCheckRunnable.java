package com.rennenia.applib.activity;

import com.rennenia.applib.e.AppLibConfig;
import com.rennenia.applib.e.AppLibPrefs;

class PlusOneCheckRunnable implements Runnable {

	final DelayedPlusOneRunnable delayed;
	
	PlusOneCheckRunnable(DelayedPlusOneRunnable delayed) {
		this.delayed = delayed;
	}

	public void run() {
		// A false result from setupPlusOneButton only logs a warning; nothing else reacts.
		if (!delayed.activity.setupPlusOneButton(delayed.activity.getRootView(), 
				AppLibPrefs.isPlayServicesAvailable(delayed.activity))) AppLibConfig.logWarning("Google PlusOneButton not found in layout");
	}
}
