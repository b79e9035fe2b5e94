package com.rennenia.applib.activity;

import com.rennenia.applib.a4u.AppInfo;

/**
 * Adds one app to the adapter: a non-null app is used as is, otherwise the name, url, title and
 * position fields are.
 */
class AppLoadRunnable implements Runnable {
	
	final AlertActivity activity;
	AppInfo app;
	AppListAdapter callback;
	String name;
	String url;
	String title;
	int position;

	public AppLoadRunnable(AlertActivity activity, AppInfo app, AppListAdapter callback) {
		this.activity = activity;
		this.app = app;
		this.callback = callback;
	}

	public AppLoadRunnable(AlertActivity activity, String name, String url, String title, int position, AppListAdapter callback) {
		this.activity = activity;
		this.name = name;
		this.url = url;
		this.title = title;
		this.position = position;
		this.callback = callback;
	}

	public void run() {
		if (app != null) {
			callback.addAppItem(app);
		} else {
			// position is passed as the entry's imageId argument.
			callback.addAppEntry(name, url, title, position);
		}
	}
}
