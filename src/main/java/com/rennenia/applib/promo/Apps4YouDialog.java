/*
 * Fullscreen, transparent dialog that lists promoted apps. show() starts LoadAppsTask, which fills
 * the shared static adapter, hides the progress view, attaches the list and only then makes the
 * dialog cancelable. The click listeners, the back key, the power key and onStop report how the
 * user left, and userDismissed keeps onStop from also reporting a home exit. trackAppEvent
 * forwards row events to analytics and to A4U statistics only when a preference bit is set and a
 * stored method is non-negative.
 */
package com.rennenia.applib.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.rennenia.applib.LayoutIds;
import com.rennenia.applib.ViewIds;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.e.AnalyticsTracker;
import com.rennenia.applib.e.AppLibConfig;
import com.rennenia.applib.e.AppLibPrefs;

public class Apps4YouDialog extends Dialog {
    private final String trackingName = "Apps4You";
    private final String clickOtherEvent = "click_other";
    private final String clickOfflineEvent = "click_app_offline";
    private final String clickOnlineEvent = "click_app_online";
    private final String displayEvent = "display";
    private SharedPreferences prefs;
    /**
     * Bit mask tested against the stored "Feat" value.
     */
    private int featureFlag = 1;
    /**
     * -5 marks "not read yet"; getMethod replaces it on first use.
     */
    private int methodType = -5;
    Activity activity;
    /**
     * Once true it stays true for this dialog, so onStop stops reporting the home exit.
     */
    boolean userDismissed;
    /**
     * Static and set by LoadAppsTask: true while the shown list came from preferences, which
     * selects the method value sent in trackAppEvent.
     */
    static boolean listFromPrefs;
    static byte storeType;
    AnalyticsTracker tracker;

    /**
     * Shared by every dialog instance; LoadAppsTask fills it only while appsManager is still null,
     * so later dialogs reuse the same rows.
     */
    static AppListAdapter appsAdapter;
    static AppLibConfig appsManager;

    Handler handler;

    public Apps4YouDialog(Activity a) {
        super(a, android.R.style.Theme_NoTitleBar_Fullscreen);
        activity = a;
        // Set background transparent
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Let touches outside reach the parent window and prevent darkening it
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Without this the activity behind would be darkened, even though the window background is
        // transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The content view must be set before the close and other-apps buttons can be found below.
        setContentView(LayoutIds.apps4YouDialog);
        // Prevent dialog dismiss if close button is not clicked
        setCancelable(false);
        // Handler for posting list items loaded in background
        handler = new Handler();

        findViewById(ViewIds.closeButton).setOnClickListener(new DismissClickListener(this));
        findViewById(ViewIds.otherAppsButton).setOnClickListener(new OtherAppsClickListener(this));
    }// constructor

    @Override
    public void show() {
        super.show();
        // The task's onPostExecute runs on the main thread after show() returns, so the tracker
        // assigned below is already in place when display events are sent.
        new LoadAppsTask(this).execute();
        if (AppLibPrefs.isAnalyticsEnabled(getContext(), true)) {
            tracker = AnalyticsTracker.getInstance(getContext());
        }
    }// method show

    /**
     * When the list did not come from preferences, the fixed value 11 is sent instead of the
     * method argument.
     */
    final void trackAppEvent(int method, String action, String v) {
        // With the "APPSFORYOUMETHOD" key missing, getMethod returns -1 and nothing is recorded.
        if (isFeatureEnabled() && getMethod() >= 0) {
            // analytics tracking
            if (tracker != null) {
                tracker.sendRecommendEvent(
                        listFromPrefs ? method : 11,
                        action,
                        v,
                        1L);
            }
            // A4U statistics
            A4UService.addAction(
                    getContext(),
                    listFromPrefs ? method : 11,
                    action,
                    v);
        }
    }// method trackAppEvent

    /**
     * Empty hook; DismissClickListener calls it right after dismiss.
     */
    public void onClosed() {
        // hook called after the dialog is closed with the close button
    }// method onClosed

    @Override
    public void onBackPressed() {
        // userDismissed is set only inside this check, so with analytics off a later onStop still
        // sees false, but then sends nothing because the tracker is null.
        if (tracker != null) {
            userDismissed = true;
            tracker.sendEvent(trackingName, clickOtherEvent, "button back", 1L);
        }
        super.onBackPressed();
    }// method onBackPressed

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_POWER) {
            if (tracker != null) {
                tracker.sendEvent(trackingName, clickOtherEvent, "button power", 1L);
            }
            userDismissed = true;
        }

        return super.onKeyDown(keyCode, event);
    }// method onKeyDown

    @Override
    protected void onStop() {
        // Reached on any stop not preceded by a user action that set userDismissed, and that exit
        // is reported as "button home".
        if (!userDismissed && tracker != null) {
            tracker.sendEvent(trackingName, clickOtherEvent, "button home", 1L);
        }
        super.onStop();
    }// method onStop

    final SharedPreferences getPrefs() {
        // Loads the preferences once and caches them in prefs.
        return prefs == null ? prefs = AppLibPrefs.getPreferences(getContext()) : prefs;
    }

    final boolean isFeatureEnabled() {
        // With "Feat" absent the default 14 is used; 14 & 1 = 0, so the feature reads as disabled.
        return (getPrefs().getInt("Feat", 14) & featureFlag) == featureFlag;
    }

    final int getMethod() {
        // Reads "APPSFORYOUMETHOD" once, with default -1, and caches it; a stored value of -5
        // would be read again on every call.
        return methodType == -5 ? methodType = getPrefs().getInt("APPSFORYOUMETHOD", -1)
                : methodType;
    }
}// class Apps4YouDialog
