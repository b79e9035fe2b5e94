package com.rennenia.applib.activity;

public class PlusShareRunnable implements Runnable {
	
	final BaseActivity activity;
	com.google.android.gms.plus.g plusClient;

	public PlusShareRunnable(BaseActivity activity, com.google.android.gms.plus.g plusClient) {
		this.activity = activity;
		this.plusClient = plusClient;
	}

	public void run() {
		// Does nothing when no client was given; otherwise passes the dialog title.
		if (plusClient != null) plusClient.a(activity.getAppPageUrl(), 0);
	}

}
