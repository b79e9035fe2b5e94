/*
 * Backs a list view of apps with a linked list whose last element is a shared loading placeholder.
 * Each add method removes the last element, appends the new app, puts the placeholder back and
 * refreshes the view. removeLoadingItem drops the last element once loading ends. getView inflates
 * a loading row for the placeholder and an app row for everything else, choosing the row's click
 * listener by the kind of icon the app has.
 */
package com.rennenia.applib.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.applib.ViewIds;
import com.rennenia.applib.LayoutIds;
import com.rennenia.applib.a4u.AppInfo;

import java.util.LinkedList;

/**
 * This adapter provides a view of app list to be displayed within a list view.
 * 
 */
class AppListAdapter extends BaseAdapter {
	
	/**
	 * While the placeholder is present it is always the last element; for example, after two adds
	 * the list holds [app1, app2, loadingItem] and getCount returns 3.
	 */
	LinkedList<AppInfo> items = new LinkedList<AppInfo>();
	final AlertActivity activity;
	private View loadingView;
	
	/**
	 * One placeholder instance is reused across every add; getView checks its loading flag, which
	 * the constructor sets.
	 */
	private AppInfo loadingItem = new AppInfo();
	
	public AppListAdapter(AlertActivity activity) {
		this.activity = activity;
		items.add(loadingItem);
		loadingItem.loading = true;		
	}
	
	public AppInfo getAppAt(int position) {
		return items!=null?items.get(position):null;
	}
	
	public void removeLoadingItem() {
		// Removes whatever element is last, which is the placeholder only while the placeholder is
		// still in the list.
		items.removeLast();
		notifyDataSetChanged();
	}
	
	public void addAppItem(AppInfo app) {
		items.removeLast();
		items.addLast(app);
		items.addLast(loadingItem);
		notifyDataSetChanged();
	}
	
	public void addAppEntry(String name, String description, String link, int iconResId) {
		items.removeLast();
		items.addLast(new AppInfo(name, description, link, iconResId));
		items.addLast(loadingItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getAppAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return items!=null?position:-1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final AppInfo app = getAppAt(position);
		// The placeholder gets the loading layout; loadingView keeps the latest one inflated.
		if (app.loading) {
			loadingView = activity.getLayoutInflater().inflate(LayoutIds.loadingItem, parent, false);
			view = loadingView;
		} else {
			view = activity.getLayoutInflater().inflate(LayoutIds.appItem, parent, false);
			((TextView)view.findViewById(ViewIds.appName)).setText(app.name);
			((TextView)view.findViewById(ViewIds.appDescription)).setText(app.description);
			// Apps that have a bitmap icon get an AppItemClickListener, while apps with only an
			// icon resource get an AppClickListener.
			if (app.icon != null) {
				((ImageView)view.findViewById(ViewIds.appIcon)).setImageBitmap(app.icon);
				view.setOnClickListener(new AppItemClickListener(this, position));
			} else {
				((ImageView)view.findViewById(ViewIds.appIcon)).setImageResource(app.iconResId);
				view.setOnClickListener(new AppClickListener(this, position));
			}
		}
		return view;
	}
	
}
