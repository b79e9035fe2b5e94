/*
 * String ids for library code, each equal to the app package's constant of the matching snake-case
 * name, so renaming or removing a string resource means changing it here too. Most keep the
 * resource's meaning under a camel-case name, but the store names and default_global_tracker keep
 * the resource's own spelling.
 */
package com.rennenia.applib;

import com.rennenia.memorygame.R;

public final class StringIds {

	public static final int adFreeMessage = R.string.ad_free_message;
	public static final int adFreeTitle = R.string.ad_free_title;
	/**
	 * Each of the two named stores has a missing-store message and a name; storeMissing and
	 * storeErrorTitle carry no store in their names.
	 */
	public static final int amazonStoreMissing = R.string.amazon_store_missing;
	public static final int amazon_store_name = R.string.amazon_store_name;
	public static final int appName = R.string.app_name;
	public static final int confirmMessage = R.string.confirm_message;
	public static final int confirmReopenMessage = R.string.confirm_reopen_message;
	public static final int defaultTitle = R.string.default_title;
	public static final int default_global_tracker = R.string.default_global_tracker;
	public static final int freeAppsTitle = R.string.free_apps_title;
	public static final int google_store_name = R.string.google_store_name;
	public static final int loadingMessage = R.string.loading_message;
	/**
	 * The only entry whose resource has the applib_ prefix: marketLink points to
	 * applib_app_market_link.
	 */
	public static final int marketLink = R.string.applib_app_market_link;
	public static final int messageBody = R.string.message_body;
	public static final int messageTitle = R.string.message_title;
	public static final int negativeLabel = R.string.negative_label;
	public static final int neutralLabel = R.string.neutral_label;
	public static final int positiveLabel = R.string.positive_label;
	public static final int pressBackAgain = R.string.press_back_again;
	public static final int promoTitle = R.string.promo_title;
	public static final int rateTitle = R.string.rate_title;
	public static final int samsungStoreMissing = R.string.samsung_store_missing;
	public static final int samsung_store_name = R.string.samsung_store_name;
	public static final int shareFooter = R.string.share_footer;
	/**
	 * The share text is spread over separate resources, from shareFooter to shareTitle, so each
	 * part can be translated on its own.
	 */
	public static final int shareHtmlIntro = R.string.share_html_intro;
	public static final int shareMessagePrefix = R.string.share_message_prefix;
	public static final int shareMessageSuffix = R.string.share_message_suffix;
	public static final int shareSubjectSuffix = R.string.share_subject_suffix;
	public static final int shareTitle = R.string.share_title;
	public static final int storeErrorTitle = R.string.store_error_title;
	public static final int storeMissing = R.string.store_missing;
	/**
	 * storeUrl and marketLink are two separate resources.
	 */
	public static final int storeUrl = R.string.store_url;

}
