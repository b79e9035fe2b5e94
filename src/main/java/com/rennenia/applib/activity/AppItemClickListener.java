/*
 * Handles a tap on one app row built by AppListAdapter and looks up that row's AppInfo by its
 * stored position. When online, it records the click, opens the app's link and schedules an
 * install check. When offline, it records an offline click and shows the no-connection notice.
 */
package com.rennenia.applib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.a4u.A4UInstallVerifier;
import com.rennenia.applib.e.AppLibPrefs;

class AppItemClickListener implements View.OnClickListener {
	
	final AppListAdapter adapter;
	/**
	 * This is the row's position in adapter.items, captured when the row view was built; it is
	 * read again on every click, so that item must still sit at the same position.
	 */
	final int index;
	
	AppItemClickListener(AppListAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (AppLibPrefs.isOnline(adapter.activity)) {
			if (adapter.activity.eventTracker != null) {
				// Both tracking calls run only when eventTracker is non-null, even though
				// trackEvent is a separate method on the activity.
				adapter.activity.trackEvent(adapter.activity.getAppsMethod(), "CLICK_WHEN_ONLINE", "" + adapter.items.get(index).getId());
				adapter.activity.eventTracker.sendEvent("Apps4You", "click_app_online", "" + adapter.items.get(index).getId(), 1L);
			}
			// The exit flag is set on the activity before the link is started.
			adapter.activity.exitClicked = true;
			Intent launchMarket = new Intent(Intent.ACTION_VIEW);
			launchMarket.setData(Uri.parse(adapter.items.get(index).link));
			try {
				adapter.activity.startActivity(launchMarket);
			} catch (ActivityNotFoundException e) {
				// No app handles the link; the click stays counted.
			}
			// The install check is scheduled even when no activity handled the link, because the
			// catch above swallows that failure.
			A4UInstallVerifier.scheduleInstallCheck(adapter.activity, adapter.items.get(index).getId(), "METHOD_A4U");
		} else {
			if (adapter.activity.eventTracker != null) {
				adapter.activity.trackEvent(adapter.activity.getAppsMethod(), "CLICK_WHEN_OFFLINE", "" + adapter.items.get(index).getId());
				adapter.activity.eventTracker.sendEvent("Apps4You", "click_app_offline", "" + adapter.items.get(index).getId(), 1L);
			}
			AppLibPrefs.showNoConnection(adapter.activity);
		}
	}	
	
}
