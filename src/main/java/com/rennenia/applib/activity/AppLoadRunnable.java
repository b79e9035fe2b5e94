package com.rennenia.applib.activity;

import com.rennenia.applib.a4u.AppInfo;

/**
 * Adds one app to the adapter: a non-null app is used as is, otherwise the name, description, link
 * and iconResId fields are.
 */
class AppLoadRunnable implements Runnable {
	
	final AlertActivity activity;
	AppInfo app;
	AppListAdapter adapter;
	String name;
	String description;
	String link;
	int iconResId;

	public AppLoadRunnable(AlertActivity activity, AppInfo app, AppListAdapter adapter) {
		this.activity = activity;
		this.app = app;
		this.adapter = adapter;
	}

	public AppLoadRunnable(AlertActivity activity, String name, String description, String link, int iconResId, AppListAdapter adapter) {
		this.activity = activity;
		this.name = name;
		this.description = description;
		this.link = link;
		this.iconResId = iconResId;
		this.adapter = adapter;
	}

	public void run() {
		if (app != null) {
			adapter.addAppItem(app);
		} else {
			adapter.addAppEntry(name, description, link, iconResId);
		}
	}
}
