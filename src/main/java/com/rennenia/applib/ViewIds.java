/*
 * View ids for library code, each taken from the app package's id of the same name. The names
 * match the ids in the layouts one to one, so renaming a view id in a layout must be matched here.
 * The list spans the dialogs, the app lists, the promo and splash screens and their buttons.
 */
package com.rennenia.applib;

import com.rennenia.memorygame.R;

public final class ViewIds {

	public static final int actionButton = R.id.actionButton;
	public static final int adImage = R.id.adImage;
	public static final int adLayout = R.id.adLayout;
	public static final int appDescription = R.id.appDescription;
	public static final int appIcon = R.id.appIcon;
	public static final int appList = R.id.appList;
	public static final int appName = R.id.appName;
	public static final int appSubtitle = R.id.appSubtitle;
	public static final int appTitle = R.id.appTitle;
	/**
	 * The only snake-case name here, kept exactly as the view id is spelled.
	 */
	public static final int banner_image = R.id.banner_image;
	public static final int choiceMessage = R.id.choiceMessage;
	public static final int closeButton = R.id.closeButton;
	public static final int content = R.id.content;
	public static final int contentLayout = R.id.contentLayout;
	public static final int firstButton = R.id.firstButton;
	public static final int headerLeftIcon = R.id.headerLeftIcon;
	public static final int headerRightIcon = R.id.headerRightIcon;
	public static final int messageText = R.id.messageText;
	public static final int negativeButton = R.id.negativeButton;
	public static final int neutralButton = R.id.neutralButton;
	public static final int otherAppsButton = R.id.otherAppsButton;
	/**
	 * Like every entry, this resolves only if some layout of the app declares the id.
	 */
	public static final int overlayView = R.id.overlayView;
	public static final int plusButton = R.id.plusButton;
	public static final int plusLayout = R.id.plusLayout;
	public static final int positiveButton = R.id.positiveButton;
	public static final int progress = R.id.progress;
	public static final int secondButton = R.id.secondButton;
	public static final int splashImage = R.id.splashImage;
	public static final int titleText = R.id.titleText;

}
