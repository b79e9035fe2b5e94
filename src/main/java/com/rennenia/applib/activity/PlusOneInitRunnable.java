/*
 * Carries the activity and an optional plus-one button so the button setup can run later, reading
 * the URL from the activity only at that moment.
 */
package com.rennenia.applib.activity;

public class PlusOneInitRunnable implements Runnable {
	
	final BaseActivity activity;
	com.google.android.gms.plus.g plusOneButton;

	public PlusOneInitRunnable(BaseActivity activity, com.google.android.gms.plus.g plusOneButton) {
		this.activity = activity;
		this.plusOneButton = plusOneButton;
	}

	public void run() {
		// Does nothing when no button was given; otherwise passes the app page URL.
		if (plusOneButton != null) plusOneButton.a(activity.getAppPageUrl(), 0);
	}

}
