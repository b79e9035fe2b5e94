/*
 * Drawable ids for library code, each taken from the app package's constant of that name. appIcon
 * points to the drawable named icon, and the three store icons keep their snake-case names.
 */
package com.rennenia.applib;

import com.rennenia.memorygame.R;

public final class IconIds {

	public static final int amazon_store_icon = R.drawable.amazon_store_icon;
	public static final int appIcon = R.drawable.icon;
	public static final int confirmIcon = R.drawable.confirm_icon;
	public static final int google_store_icon = R.drawable.google_store_icon;
	public static final int placeholderImage = R.drawable.placeholder_image;
	public static final int plusButtonOffline = R.drawable.plus_button_offline;
	public static final int plusButtonOnline = R.drawable.plus_button_online;
	public static final int promoIcon = R.drawable.promo_icon;
	public static final int samsung_store_icon = R.drawable.samsung_store_icon;

}
