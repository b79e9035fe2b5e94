/*
 * Layout ids for library screens, each taken from the app package's constant with the snake-case
 * name. A rename of a layout file must be matched here. front_app_dialog alone keeps its
 * snake-case name, and apps4YouDialog and apps4YouItem point to apps4you_dialog and apps4you_item.
 */
package com.rennenia.applib;

import com.rennenia.memorygame.R;

public final class LayoutIds {

	public static final int alertActivity = R.layout.alert_activity;
	public static final int appItem = R.layout.app_item;
	public static final int apps4YouDialog = R.layout.apps4you_dialog;
	public static final int apps4YouItem = R.layout.apps4you_item;
	public static final int baseLayout = R.layout.base_layout;
	public static final int freeApps = R.layout.free_apps;
	public static final int front_app_dialog = R.layout.front_app_dialog;
	public static final int fullscreenSplash = R.layout.fullscreen_splash;
	public static final int loadingItem = R.layout.loading_item;
	public static final int promo = R.layout.promo;
	public static final int shareItem = R.layout.share_item;
	public static final int threeButtons = R.layout.three_buttons;
	public static final int twoButtons = R.layout.two_buttons;

}
