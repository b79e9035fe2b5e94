/*
 * Waits one second on a new Handler and then runs PlusOneCheckRunnable, which sets up the
 * activity's plus-one button.
 */
package com.rennenia.applib.activity;

import android.os.Handler;

class DelayedPlusOneRunnable implements Runnable {
	
	final BaseActivity activity;
	
	DelayedPlusOneRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		new Handler().postDelayed(new PlusOneCheckRunnable(this), 1000);
	}

	
}
