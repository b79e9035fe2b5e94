/*
 * Caches one row's title, subtitle and icon views so recycled rows skip view lookups.
 */
package com.rennenia.applib.promo;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
    final Apps4YouDialog dialog;

    TextView title, subtitle;
    ImageView icon;

    AppViewHolder(Apps4YouDialog dialog) {
        this.dialog = dialog;
    }
}// class AppViewHolder
