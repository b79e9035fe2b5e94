/*
 * Shows one of several dialog-style screens, chosen by the byte "TYPE" intent extra: rate-us,
 * promo, confirm, share, mail share, a default two-button screen, a message, or a free-apps list.
 * onCreate sets the shared layout and dispatchType fills its content area, wiring each button to a
 * small listener class that holds this activity. The lifecycle callbacks stop sound while
 * soundEnabled is true. On the free-apps screen (type 10) they also report to analytics how the
 * user left, and exitClicked keeps a home-press event from being sent after a back or power exit.
 */
package com.rennenia.applib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.applib.StringIds;
import com.rennenia.applib.ViewIds;
import com.rennenia.applib.LayoutIds;
import com.rennenia.applib.IconIds;
import com.rennenia.applib.a4u.A4UAppVersion;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.e.AnalyticsTracker;
import com.rennenia.applib.e.AppLibPrefs;

import java.util.List;

public class AlertActivity extends Activity {
	/**
	 * Intent extra keys read by setupRateUsLayout and setupMessageLayout; they are public and
	 * static but not final, so any code can reassign them.
	 */
	public static String rateUsIconExtra = "rate_us_app_icon";
	public static String rateUsLinkExtra = "rate_us_app_link";
	public static String finishAfterExtra = "finish_after";
	/**
	 * Filled only by setupMailLayout with four entries: index 0 is the empty string, then the
	 * def_msg, mail_title and mail_msg extras, any of which is null when its extra is absent.
	 */
	String[] shareTexts;
	private String shareTitle;
	private SharedPreferences preferences;
	private byte alertType;
	/**
	 * While true, onPause, onStop, onDestroy and loss of window focus call AppLibPrefs.stopSound;
	 * back press and the close listeners clear it just before finishing so those callbacks skip
	 * the call.
	 */
	boolean soundEnabled;
	private RelativeLayout contentLayout;
	AnalyticsTracker eventTracker;
	/**
	 * Set when back or power leaves the free-apps screen, so that onStop does not also report a
	 * home press; onResume clears it each time the screen returns.
	 */
	boolean exitClicked;
	/**
	 * Read from the finish_after extra by the rate-us and message screens, defaulting to true when
	 * the extra is missing.
	 */
	boolean finishAfter;
	int[] freeAppIcons;
	String[] freeAppTitles;
	String[] freeAppDescriptions;
	String[] freeAppLinks;
	/**
	 * App id from A4UAppVersion, handed to AppsLoadTask by setupFreeAppsLayout.
	 */
	private int ownerId;
	private final String trackerCategory;
	private final String clickOtherEvent;
	private final String clickOfflineEvent;
	private final String clickOnlineEvent;
	private final String displayEvent;
	/**
	 * Chooses whether trackEvent reports the caller's appsMethod (true) or the fixed method 11
	 * (false); this class never assigns it, so it stays false unless other code in the package
	 * sets it.
	 */
	boolean listFromPrefs;
	byte freeAppType;
	/**
	 * Defaults used until setupShareLayout overwrites them with extras; there a missing link
	 * becomes "nolink", while a missing share_app_name leaves shareAppName null.
	 */
	String shareAppName;
	String shareGoogleLink;
	String shareSamsungLink;
	String shareWindowsLink;
	String shareStoreLink;
	
	/**
	 * Bit mask for isFeatureEnabled: every bit set here must also be set in the stored "Feat"
	 * value.
	 */
	private int featureFlags;
	/**
	 * Starts at the sentinel -5 so that getAppsMethod reads the preference only once and then
	 * serves the cached value.
	 */
	private int appsMethod;
	
	public AlertActivity() {
		trackerCategory = "Apps4You";
		
		clickOtherEvent = "click_other";
		clickOfflineEvent = "click_app_offline";
		clickOnlineEvent = "click_app_online";
		displayEvent = "display";
		
		freeAppType = 0;
		shareAppName = "App by Sample Studio";
		shareGoogleLink = "https://play.google.com/store/apps/developer?id=Sample+Studio";
		shareSamsungLink = "";
		shareWindowsLink = "";
		shareStoreLink = "";
		
		featureFlags = 1;
		appsMethod = -5;
		
	}
	
	/**
	 * Type 8 screen: header icons and app icon hidden, the close icon still finishes the activity,
	 * the second button closes and the first cancels.
	 */
	private void setupDefaultLayout() {
		((ImageView) findViewById(ViewIds.headerLeftIcon)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.headerRightIcon)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.appIcon)).setVisibility(View.GONE);
		((ImageView) findViewById(ViewIds.closeButton)).setOnClickListener(new AlertCloseListener(this));
		
		((TextView) findViewById(ViewIds.titleText)).setText(StringIds.defaultTitle);
		
		// With attachToRoot true, inflate adds the layout into the content RelativeLayout and
		// returns that container, so view.findViewById searches the whole content area.
		View view = getLayoutInflater().inflate(LayoutIds.twoButtons, (RelativeLayout) findViewById(ViewIds.content), true);
		((Button) view.findViewById(ViewIds.secondButton)).setOnClickListener(new AlertCloseClickListener(this));
		((Button) view.findViewById(ViewIds.firstButton)).setOnClickListener(new CancelClickListener(
				this));

	}
	
	/**
	 * Values 2 and 3 and any unknown type reach the default branch, which finishes at once;
	 * onDestroy still runs and, since the type is neither 8 nor 5, still sets the service state.
	 */
	private void dispatchType(byte alertType) {
		switch (alertType) {
		case 0:
			setupRateUsLayout();
			break;
		case 1:
			setupPromoLayout();
			break;
		case 4:
			setupConfirmLayout(false);
			break;
		case 5:
			setupConfirmLayout(true);
			break;
		case 6:
			setupShareLayout();
			break;
		case 7:
			setupMailLayout();
			break;
		case 8:
			setupDefaultLayout();
			break;
		case 9:
			setupMessageLayout();
			break;
		case 10:
			setupFreeAppsLayout();
			break;
		default:
			finish();
			break;
		}
	}
	
	/**
	 * Does nothing unless the feature bit is set and the cached apps method is zero or more. Both
	 * the tracker and A4UService get method 11 unless listFromPrefs is set, in which case they
	 * get appsMethod.
	 */
	final void trackEvent(final int appsMethod, final String event, final String action) {
		// "Feat" defaults to 14 when unset; 14 & 1 = 0, which is not 1, so with featureFlags 1
		// nothing is tracked until a value with bit 0 set is stored.
		if (!isFeatureEnabled()) {
			return;
		}
		
		// The preference defaults to -1 when missing, so tracking is also skipped until a method
		// of 0 or more is stored.
		if (getAppsMethod() < 0) {
			return;
		}
		
		if (eventTracker != null) {
			int method = listFromPrefs ? appsMethod : 11;
			eventTracker.sendRecommendEvent(method, event, action, 1);
		}
		
		int method = !listFromPrefs ? 11 : appsMethod;
		A4UService.addAction(this, method, event, action);
	}
	
	/**
	 * Shared by types 4 and 5, where reopen selects the message text; the title and close icon are
	 * hidden, so the screen is left through one of the three buttons or the back key.
	 */
	private void setupConfirmLayout(boolean reopen) {
		((ImageView) findViewById(ViewIds.appIcon)).setImageResource(IconIds.confirmIcon);
		((ImageView) findViewById(ViewIds.headerRightIcon)).setVisibility(View.INVISIBLE);
		
		String confirmText = reopen ? getString(StringIds.confirmReopenMessage) : getString(StringIds.confirmMessage);
		
		((TextView) findViewById(ViewIds.titleText)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.closeButton)).setVisibility(View.INVISIBLE);
		
		View view = getLayoutInflater().inflate(LayoutIds.threeButtons, (RelativeLayout) findViewById(ViewIds.content), true);
		((TextView) view.findViewById(ViewIds.choiceMessage)).setText(confirmText);
		Button button1 = (Button) view.findViewById(ViewIds.positiveButton);
		button1.setOnClickListener(new GooglePlayServicesClickListener(this));
		button1.setText(StringIds.positiveLabel);
		Button button2 = (Button) view.findViewById(ViewIds.neutralButton);
		button2.setOnClickListener(new LaterClickListener(this));
		button2.setText(StringIds.neutralLabel);
		Button button3 = (Button) view.findViewById(ViewIds.negativeButton);
		button3.setOnClickListener(new CancelClickListener(this));
		button3.setText(StringIds.negativeLabel);
	}

	/**
	 * getExtras() is assumed non-null here, since onCreate already read TYPE from it. An icon of
	 * -1, the default, hides the image; link is null when its extra is absent and is passed as-is
	 * to OpenLinkClickListener.
	 */
	private void setupRateUsLayout() {
		int icon = getIntent().getExtras().getInt(rateUsIconExtra, -1);
		finishAfter = getIntent().getBooleanExtra(finishAfterExtra, true);
		final String link = getIntent().getExtras().getString(rateUsLinkExtra);
		
		if (icon != -1) {
			((ImageView) findViewById(ViewIds.appIcon)).setImageResource(icon);
		} else {
			((ImageView) findViewById(ViewIds.appIcon)).setVisibility(View.GONE);
		}
		
		((ImageView) findViewById(ViewIds.headerLeftIcon)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.headerRightIcon)).setVisibility(View.INVISIBLE);
		
		((TextView) findViewById(ViewIds.titleText)).setText(StringIds.rateTitle);
		((ImageView) findViewById(ViewIds.closeButton)).setVisibility(View.INVISIBLE);

		// The positive button opens the link, the neutral one asks to be reminded later and the
		// negative one declines rating.
		View view = getLayoutInflater().inflate(LayoutIds.threeButtons, (RelativeLayout) findViewById(ViewIds.content), true);
		Button button1 = (Button) view.findViewById(ViewIds.positiveButton);
		button1.setOnClickListener(new OpenLinkClickListener(this, link));
		Button button2 = (Button) view.findViewById(ViewIds.neutralButton);
		button2.setOnClickListener(new RemindLaterClickListener(this));
		Button button3 = (Button) view.findViewById(ViewIds.negativeButton);
		button3.setOnClickListener(new RateDeclineClickListener(this));
	}

	/**
	 * Type 9 screen: the left header icon is shown, the close icon is removed, the first button
	 * accepts and the second opens the feedback form.
	 */
	private void setupMessageLayout() {
		((ImageView) findViewById(ViewIds.headerRightIcon)).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.headerLeftIcon).setVisibility(View.VISIBLE);
		findViewById(ViewIds.appIcon).setVisibility(View.GONE);
		findViewById(ViewIds.closeButton).setVisibility(View.GONE);
		
		finishAfter = getIntent().getBooleanExtra(finishAfterExtra, true);
		
		((TextView) findViewById(ViewIds.titleText)).setText(StringIds.messageTitle);
		
		View view = getLayoutInflater().inflate(LayoutIds.twoButtons, (RelativeLayout) findViewById(ViewIds.content), true);
		((Button) view.findViewById(ViewIds.firstButton)).setOnClickListener(new AcceptClickListener(
				this));
		((Button) view.findViewById(ViewIds.secondButton)).setOnClickListener(new FeedbackFormClickListener(this));
		
		TextView tv = (TextView) view.findViewById(ViewIds.messageText);
		tv.setText(StringIds.messageBody);
		// Body text is drawn in the fixed colour rgb(128, 12, 137).
		tv.setTextColor(Color.rgb(128, 12, 137));
	}
	
	
	private void setupPromoLayout() {
		((ImageView) findViewById(ViewIds.headerLeftIcon)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.headerRightIcon)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.closeButton)).setOnClickListener(new DismissClickListener(this));
		((ImageView) findViewById(ViewIds.appIcon)).setImageResource(IconIds.promoIcon);
		((TextView) findViewById(ViewIds.titleText)).setText(StringIds.promoTitle);
		View view = getLayoutInflater().inflate(LayoutIds.promo, (RelativeLayout) findViewById(ViewIds.content), true);
		Button button = (Button) view.findViewById(ViewIds.actionButton);
		button.setOnClickListener(new BuyAdblockClickListener(this));
	}
	
	/**
	 * Type 10 screen. The four free_apps_* arrays are read as parallel lists and each may be null
	 * when its extra is absent. AppsLoadTask is given the adapter and ownerId but is executed only
	 * at the end, after the adapter is attached to the list and both header buttons have their
	 * listeners.
	 */
	private void setupFreeAppsLayout() {
		Log.d("OnBackTest", "onBackPresed - a4u - activity - step start layout");
		Bundle b = getIntent().getExtras();
		freeAppIcons = b.getIntArray("free_apps_icns");
		freeAppTitles = b.getStringArray("free_apps_titls");
		freeAppDescriptions = b.getStringArray("free_apps_descr");
		freeAppLinks = b.getStringArray("free_apps_links");
		// ownerId must be set before AppsLoadTask is built, since its constructor receives it.
		ownerId = A4UAppVersion.getAppId(this);
		freeAppType = b.getByte("free_apps_app_type");
		
		findViewById(ViewIds.closeButton).setVisibility(View.VISIBLE);
		findViewById(ViewIds.headerLeftIcon).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.appIcon).setVisibility(View.GONE);
		((TextView) findViewById(ViewIds.titleText)).setText(StringIds.freeAppsTitle);
		
		getLayoutInflater().inflate(LayoutIds.freeApps, 
				(RelativeLayout) findViewById(ViewIds.content), true);
				
		AppListAdapter adapter = new AppListAdapter(this);
		AppsLoadTask loader = new AppsLoadTask(this, adapter, ownerId);	
				
		((ListView) findViewById(ViewIds.appList))
				.setAdapter(adapter);
		
		findViewById(ViewIds.headerRightIcon).setOnClickListener(new OtherAppsClickListener(this));
				
		findViewById(ViewIds.closeButton).setOnClickListener(new CloseButtonClickListener(this));
		Log.d("OnBackTest", "onBackPresed - a4u - activity - layout done");
		Log.d("OnBackTest", "onBackPresed - a4u - activity - start async loading");
		loader.execute();
	}
	
	/**
	 * Type 6 screen. Each missing store-link extra is replaced by "nolink", and the content area
	 * gets a list of the installed activities that accept an ACTION_SEND text/plain intent.
	 */
	private void setupShareLayout() {
		findViewById(ViewIds.headerRightIcon).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.closeButton).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.appIcon).setVisibility(View.GONE);
		
		Bundle b = getIntent().getExtras();
		shareAppName = b.getString("share_app_name");
		shareGoogleLink = b.getString("share_google_app_link");
		if (shareGoogleLink == null) {
			shareGoogleLink = "nolink";
		}
		shareSamsungLink = b.getString("share_samsung_app_link");
		if (shareSamsungLink == null) {
			shareSamsungLink = "nolink";
		}
		shareStoreLink = b.getString("share_appstore_app_link");
		if (shareStoreLink == null) {
			shareStoreLink = "nolink";
		}
		shareWindowsLink = b.getString("share_windowsphone_link");
		if (shareWindowsLink == null) {
			shareWindowsLink = "nolink";
		}
		
		((TextView) findViewById(ViewIds.titleText)).setText(getString(StringIds.shareTitle));
		
		// The intent only serves as the query for queryIntentActivities; this method never starts
		// it.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        contentLayout = (RelativeLayout)findViewById(ViewIds.content);
        // The list is built in code and added to the content area at full width and wrap-content
        // height, with no divider and a transparent cache colour hint.
        ListView lv = new ListView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lv.setDivider(null);
        lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
        lv.setLayoutParams(layoutParams);
        
        contentLayout.addView(lv);
        // If no app handles the intent, the list is empty and the adapter shows no rows.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        ShareTargetAdapter adapter = new ShareTargetAdapter(this, this, LayoutIds.shareItem, activities.toArray());
        lv.setAdapter(adapter);
        
		// The item listener gets the adapter so that it can look up the tapped entry.
		lv.setOnItemClickListener(new ShareItemClickListener(this, adapter));
	}
	
	/**
	 * Type 7 screen: the same share-target list as setupShareLayout, but taps go to
	 * ShareTextItemClickListener with shareTexts, and the title changes only when a share_title
	 * extra is present.
	 */
	private void setupMailLayout() {
		((ImageView) findViewById(ViewIds.headerRightIcon)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.closeButton)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(ViewIds.appIcon)).setVisibility(View.GONE);
		((ImageView) findViewById(ViewIds.headerLeftIcon)).setVisibility(View.GONE);
		
		Bundle b = getIntent().getExtras();
		shareTitle = b.getString("share_title");
		if (shareTitle != null) {
			((TextView) findViewById(ViewIds.titleText)).setText(shareTitle);
		}
		
		shareTexts = new String[4];
		shareTexts[0] = "";
		shareTexts[1] = b.getString("def_msg");
		shareTexts[2] = b.getString("mail_title");
		shareTexts[3] = b.getString("mail_msg");
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        contentLayout = (RelativeLayout)findViewById(ViewIds.content);
        ListView lv = new ListView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lv.setDivider(null);
        lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
        lv.setLayoutParams(layoutParams);
        
        contentLayout.addView(lv);
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        ShareTargetAdapter adapter = new ShareTargetAdapter(this, this, LayoutIds.shareItem, activities.toArray());
        lv.setAdapter(adapter);
        
		lv.setOnItemClickListener(new ShareTextItemClickListener(this, adapter));
	}
	
	/**
	 * Fetches the preferences on the first call and reuses them on later calls; isFeatureEnabled
	 * and getAppsMethod both go through here.
	 */
	final SharedPreferences loadPreferences() {
		if (preferences == null) {
			preferences = AppLibPrefs.getPreferences(this);
		}
		return preferences;
	}
	
	/**
	 * True only when all bits of featureFlags are set in "Feat"; for example, 15 & 1 = 1 gives
	 * true, while 14 & 1 = 0 gives false.
	 */
	final boolean isFeatureEnabled() {
		int featureFlag = loadPreferences().getInt("Feat", 14);
		return (featureFlag & featureFlags) == featureFlags;
	}
	
	final int getAppsMethod() {
		// -5 means the value has not been read from the preferences yet
		if (appsMethod == -5) {
			SharedPreferences prefs = loadPreferences();
			// Read once per instance; later changes to APPSFORYOUMETHOD are not seen until a new
			// activity is created.
			appsMethod = prefs.getInt("APPSFORYOUMETHOD", -1);
		}
		return appsMethod;
	}
	
	/**
	 * Clearing soundEnabled before finish keeps the following pause, stop and destroy callbacks
	 * from calling stopSound. On the free-apps screen, exitClicked is set only when a tracker
	 * exists, which is also the only case in which onStop could report.
	 */
	@Override
	public void onBackPressed() {
		if (alertType == 10 && eventTracker != null) {
			exitClicked = true;		
			eventTracker.sendEvent(trackerCategory, clickOtherEvent, "button back", 1);
		}
		
		soundEnabled = false;
		finish();
	}

    /**
     * The starting intent must carry extras; a missing TYPE reads as 0, which gives the rate-us
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.alertActivity);
        
        alertType = getIntent().getExtras().getByte("TYPE");
        soundEnabled = true;
        
        dispatchType(alertType);
    }
    
	@Override
	protected void onDestroy() {
		Log.i("Parrent", "onDestroy");

		// Every type except 8 (default) and 5 (reopen confirm) sets the service state to 127 when
		// the screen goes away.
		if (alertType != 8 && alertType != 5) {
			AppLibPrefs.setServiceState((byte) 127);
		}

		if (soundEnabled) {
			AppLibPrefs.stopSound();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is still passed on to the superclass.
		if (alertType == 10 && keyCode == KeyEvent.KEYCODE_POWER) {
			if (eventTracker != null) {
				eventTracker.sendEvent(trackerCategory, clickOtherEvent, "button power", 1);
			}
			
			exitClicked = true;
		}

		return super.onKeyDown(keyCode, event);
	}
    

	@Override
	protected void onPause() {
		Log.i("Parrent", "onPause");
		if (soundEnabled) {
			AppLibPrefs.stopSound();
		}
		super.onPause();
	}

	/**
	 * exitClicked is reset so that a later onStop can report a home press again, and the service
	 * is started if it is not already running.
	 */
	@Override
	protected void onResume() {
		exitClicked = false;

		if (!AppLibPrefs.isServiceRunning(this)) {
			AppLibPrefs.startService(this);
		}

		super.onResume();
	}

	/**
	 * eventTracker is only assigned when analytics are enabled; if it stays null, every analytics
	 * call in this class is skipped.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (AppLibPrefs.isAnalyticsEnabled(this, true)) {
			eventTracker = AnalyticsTracker.getInstance(this);
		}
	}
	
	@Override
	protected void onStop() {
		if (soundEnabled) {
			AppLibPrefs.stopSound();
		}
		
		// A stop on the free-apps screen without a prior back or power exit is reported as a
		// home-button press.
		if (alertType == 10 && !exitClicked && eventTracker != null) {
			eventTracker.sendEvent(trackerCategory, clickOtherEvent, "button home", 1);
		}
		
		super.onStop();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
            // Losing focus with sound on stops sound here and also broadcasts
            // "you_should_stop_sound" so that other receivers can stop theirs.
            if (!hasFocus && soundEnabled) {
            	AppLibPrefs.stopSound();

    			Intent intent = new Intent("you_should_stop_sound");
    			sendBroadcast(intent);
            }

        super.onWindowFocusChanged(hasFocus);
    }
}
