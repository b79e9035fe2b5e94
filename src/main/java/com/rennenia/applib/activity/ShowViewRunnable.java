/*
 * Makes the activity's content container visible and then sets the activity's ready flag.
 */
package com.rennenia.applib.activity;

import android.view.View;

class ShowViewRunnable implements Runnable {
	
	final BaseActivity activity;
	
	ShowViewRunnable(BaseActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.contentContainer.setVisibility(View.VISIBLE);
		activity.ready = true;
	}
}
