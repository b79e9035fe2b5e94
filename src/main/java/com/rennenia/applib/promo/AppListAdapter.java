/*
 * Feeds the app list: it holds the AppInfo rows in order and builds or reuses a row view for each
 * one. Rows are appended one at a time through addItem, and each append tells the list to refresh.
 * Each bound row shows the app's bitmap icon, or its resource icon when there is no bitmap, and
 * gets a click listener for that app.
 */
package com.rennenia.applib.promo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.applib.LayoutIds;
import com.rennenia.applib.ViewIds;
import com.rennenia.applib.a4u.AppInfo;

import java.util.LinkedList;

class AppListAdapter extends BaseAdapter {
    /**
     * Not final, because the adapter is static on the dialog class and is pointed at each newly
     * shown dialog before loading.
     */
    Apps4YouDialog dialog;

    /**
     * Holds AppInfo objects only; it is filled by PostResultRunnable on the dialog's handler.
     */
    LinkedList items = new LinkedList();

    public AppListAdapter(Apps4YouDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * An index outside 0..size-1 makes LinkedList.get throw.
     */
    public AppInfo getAppItem(int index) {
        return items != null ? (AppInfo) items.get(index) : null;
    }// method getAppItem

    public void addItem(AppInfo item) {
        items.add(item);
        notifyDataSetChanged();
    }// addItem

    public void addItem(String title, String subtitle, String url, int iconRes) {
        items.add(new AppInfo(title, subtitle, url, iconRes));
        notifyDataSetChanged();
    }// addItem

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }// getCount

    @Override
    public Object getItem(int pos) {
        return getAppItem(pos);
    }// getItem

    @Override
    public long getItemId(int id) {
        // The row position doubles as the id, so ids shift when items are inserted before a row.
        return items != null ? id : -1L;
    }// getItemId

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // A null convertView means the list has no recycled row, so one is inflated and its child
        // views are looked up once.
        if (convertView == null) {
            convertView = dialog.getLayoutInflater().inflate(LayoutIds.apps4YouItem, parent, false);
            holder = new AppViewHolder(dialog);
            holder.title = (TextView) convertView.findViewById(ViewIds.appTitle);
            holder.subtitle = (TextView) convertView.findViewById(ViewIds.appSubtitle);
            holder.icon = (ImageView) convertView.findViewById(ViewIds.appIcon);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        // set app's icon, title and subtitle
        AppInfo item = getAppItem(position);
        if (item.icon != null) {
            holder.icon.setImageBitmap(item.icon);
        } else {
            holder.icon.setImageResource(item.iconResId);
        }
        holder.title.setText(item.name);
        holder.subtitle.setText(item.description);
        // The holder is stored on every bind, so a recycled view always carries the holder built
        // when it was first inflated.
        convertView.setTag(holder);
        // The listener is replaced on every bind so a recycled row opens the app it now shows, not
        // the one it showed before.
        convertView.setOnClickListener(new AppClickListener(dialog, item));

        return convertView;
    }// getView
}// class AppListAdapter
