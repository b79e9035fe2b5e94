/*
 * Supplies list rows for an array of ResolveInfo results. Each row shows the label and icon that
 * the package manager loads for the application behind a resolved activity. Rows are inflated from
 * layoutId through the AlertActivity's inflater, and each must contain views with the ids
 * ViewIds.appName and ViewIds.appIcon.
 */
package com.rennenia.applib.activity;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.applib.ViewIds;

/**
 * Adapter listing resolved activities with their application label and icon.
 */
class ShareTargetAdapter extends ArrayAdapter {
    final AlertActivity activity;
    Activity context;
    /**
     * Kept alongside the array given to ArrayAdapter; every element must be a ResolveInfo, or
     * getView throws ClassCastException.
     */
    Object[] items;
    int layoutId;

    public ShareTargetAdapter(AlertActivity activity, Activity context, int layoutId, Object[] items) {
        super(context, layoutId, items);
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when there is no recycled row. A recycled row is refilled with the current
        // position's data.
        if (convertView == null) {
            view = this.activity.getLayoutInflater().inflate(this.layoutId, parent, false);
        }
        ((TextView) view.findViewById(ViewIds.appName)).setText(
                ((ResolveInfo) this.items[position]).activityInfo.applicationInfo.loadLabel(this.context.getPackageManager()).toString()
        );
        ((ImageView) view.findViewById(ViewIds.appIcon)).setImageDrawable(
                ((ResolveInfo) this.items[position]).activityInfo.applicationInfo.loadIcon(this.context.getPackageManager())
        );
        return view;
    }
}
