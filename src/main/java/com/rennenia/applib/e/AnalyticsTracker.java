/*
 * Reports screen views and events to analytics through one shared instance that holds a tracker
 * per TrackerType. The constructor resolves the app and global tracking ids from string resources
 * looked up by name and builds a version string. getTracker creates each tracker on its first
 * request and caches it in trackers. sendEvent and sendScreenView report the same data to both the
 * app tracker and the global tracker.
 */
package com.rennenia.applib.e;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.rennenia.applib.IntegerIds;
import com.rennenia.applib.StringIds;
import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.m;
import com.google.android.gms.analytics.p;

import java.util.HashMap;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    /**
     * Stays "unknown" only if the package lookup fails; the build number suffix is added either
     * way.
     */
    private String appVersion = "unknown";
    private String defaultTrackingId = "UA-XXXXXXXX-XX";
    private String appTrackingId;
    private String globalTrackingId;
    private Context context;

    HashMap trackers = new HashMap();

    public AnalyticsTracker(Context context) {
        //Get the app tracking id
        appTrackingId = getStringResource(context, "ga_trackingId", "analytics tracking identificator", true);

        // Get the global tracking id
        globalTrackingId = getStringResource(context, "applib_global_tracker", "global tracker not overwriten - using default", false);

        // The global id falls back to the bundled default_global_tracker resource when the lookup
        // gave fewer than 2 characters, which includes the "" returned for a missing resource.
        if (globalTrackingId.length() < 2) {
            globalTrackingId = context.getString(StringIds.default_global_tracker);
        }

        // Keeping application context for delayed tracker initialization
        this.context = context;

        try {
            this.appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The version string is versionName, a dot, then the build_number integer resource:
        // versionName "2.1" with build number 37 gives "2.1.37".
        this.appVersion += "." + this.context.getResources().getInteger(IntegerIds.build_number);
    }

    /**
     * getIdentifier yields 0 for an unknown name and getString(0) then throws
     * Resources.NotFoundException, so a missing key returns "" and is logged only when
     * reportMissing is true.
     */
    private String getStringResource(Context context, String key, String name, boolean reportMissing) {
        String returnStr = "";
        try {
            returnStr = context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        } catch (Resources.NotFoundException ex) {

            if (reportMissing) {
                reportMissingString(key, name);
            }
        }
        return returnStr;
    }

    public static void logError(String msg) {
        Log.e("Analytics Tracker", "AppLib Error: " + msg);
    }

    public static void reportMissingString(String key, String name) {
        logError(name + " not found. Please add <string name=\"" + key +
                "\">YOUR VALUE<string> into \"analytics.xml\" in your resources or override method");
    }

    /**
     * Created on the first call only; contexts passed in later calls are ignored.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new AnalyticsTracker(context);
        return instance;
    }

    /**
     * Synchronized so that the check, the build and the put on trackers happen as one step. A type
     * is built on its first request and stored; every call then reads it back from the map. With a
     * null context, null is returned.
     */
    synchronized p getTracker(TrackerType trackerType) {
        p t = null;
        if (context != null) {
            //Check if there is a tracker for the reporting type we want
            if (!trackers.containsKey(trackerType)) {
                //Get the actual google analytics class
                com.google.android.gms.analytics.j analytics = com.google.android.gms.analytics.j.a(context);
                // Depending on the reporting type initialize the right tracker
                switch (trackerType) {
                    // The app and global trackers get the same setup with their own ids; the
                    // recommendation tracker uses defaultTrackingId and skips the a(true) call.
                    case APP_TRACKER:
                        t = analytics.a(appTrackingId);
                        t.b(appVersion);
                        t.a(true);
                        break;
                    case GLOBAL_TRACKER:
                        t = analytics.a(globalTrackingId);
                        t.b(appVersion);
                        t.a(true);
                        break;
                    case RECOM_TRACKER:
                        t = analytics.a(defaultTrackingId);
                        t.b(appVersion);
                        break;
                    // ECOMMERCE_TRACKER lands here, so null is cached and returned for it.
                    default:
                        break;//do nothing
                }
                trackers.put(trackerType, t);
            }
            //Return the right tracker
            t = (p) trackers.get(trackerType);
        }
        return t;
    }

    /**
     * The category is "Method " plus the method, so 3 gives "Method 3". The event goes only to the
     * recommendation tracker.
     */
    public void sendRecommendEvent(int method, String action, String label, long value) {
        p myTracker = getTracker(TrackerType.RECOM_TRACKER);
        if (myTracker != null) {
            //Actually send the event
            myTracker.a(new m().a("Method " + method).b(action).c(label).a(value).a());
        }
    }

    /**
     * The screen name is the activity's simple class name; each non-null tracker receives it, then
     * the result of new l().a(), then a null name, in that order.
     */
    public void sendScreenView(Activity activity) {
        p app = getTracker(TrackerType.APP_TRACKER);
        p sdk = getTracker(TrackerType.GLOBAL_TRACKER);
        String screenName = activity.getClass().getSimpleName();
        if (app != null) {
            app.a(screenName);
            app.a(new l().a());
            app.a((String) null);
        }

        if (sdk != null) {
            sdk.a(screenName);
            sdk.a(new l().a());
            sdk.a((String) null);
        }
    }

    /**
     * Builds a separate hit for each tracker from the same four values; a null tracker is skipped
     * without error.
     */
    public void sendEvent(String category, String action, String label, long value) {
        p app = getTracker(TrackerType.APP_TRACKER);
        p sdk = getTracker(TrackerType.GLOBAL_TRACKER);
        if (app != null)
            app.a(new m().a(category).b(action).c(label).a(value).a());
        if (sdk != null)
            sdk.a(new m().a(category).b(action).c(label).a(value).a());
    }
}
