/*
 * Gathers static helpers shared across the library. All settings and counters live in one private
 * SharedPreferences file, and every write uses commit, which blocks until the value is stored. The
 * background loop is a single static MediaPlayer shared by all screens; playSound and stopSound
 * are not synchronized, so they should be called from one thread. The show and request methods
 * only start AlertActivity with a TYPE byte and extras, which AlertActivity interprets. The
 * service helpers check for and start the A4UDownloader sync.
 */
package com.rennenia.applib.e;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rennenia.applib.a4u.A4UDownloader;
import com.rennenia.applib.activity.AlertActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

/**
 * The library's static helper: its preference file, the background loop, the network check, the
 * purchase state, the counters and the openers of AlertActivity.
 */
public class AppLibPrefs {
    /**
     * The file BaseActivity also opens for "GooglePlusLoggedIN".
     */
    private static final String prefsName = "APPLIB_PREFS";
    /**
     * These keys live inside prefsName; the boolean ones default as their getters say: music and
     * sound on, ads not removed.
     */
    private static final String musicKey = "MusicEnabled";
    private static final String soundKey = "SoundEnabled";
    private static final String analyticsKey = "AnalyticsEnabled";
    private static final String adsRemovedKey = "AdsRemoved";
    private static final String purchaseCheckedKey = "PurchaseChecked";
    /**
     * 1 once the user rated or declined, 0 after "later"; missing until the first answer.
     */
    private static final String rateStateKey = "RateState";

    /**
     * The one player for the loop, or null when stopped or when create failed; playerSound is the
     * resource it was created with.
     */
    private static MediaPlayer player;
    private static int playerSound;
    /**
     * The resource last requested, which is kept even while the player is stopped.
     */
    private static int backgroundSound;
    private static byte purchaseFlags;
    private static byte serviceState = 127;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and returns only once the value is stored, so a call on the
        // main thread waits for the disk write.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Reads a flag stored with putBoolean; defValue 0 is false, any other value true.
     */
    public static boolean getFlag(Context context, String key, int defValue) {
        return getPreferences(context).getBoolean(key, defValue != 0);
    }

    /**
     * The country only picks the ad provider, so it is looked up only while ads are shown.
     */
    public static boolean isCountryDetectionEnabled(Context context) {
        return !isAdFree(context);
    }

    public static boolean isOnline(Context context) {
        // A device without the connectivity service, or with no active network, counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static List<ApplicationInfo> getInstalledApplications(Context context, int flags) {
        // flags go to PackageManager unchanged; 0 gives basic info for every installed app.
        return context.getPackageManager().getInstalledApplications(flags);
    }

    /**
     * Remembers the loop of the screen being set up; playSound plays it.
     */
    public static void setBackgroundSound(int resId) {
        backgroundSound = resId;
    }

    /**
     * Plays resId as the looping background sound. The loop already playing goes on when it is the
     * same one, so moving between screens with one loop does not restart it.
     */
    public static void playSound(Context context, int resId) {
        setBackgroundSound(resId);
        // Requiring isPlaying means a player that exists but has stopped is replaced rather than
        // kept.
        if (player != null && playerSound == backgroundSound && player.isPlaying()) {
            return;
        }
        // Releases the old player before creating the next one, so this class never plays two
        // loops at once.
        stopSound();
        // The application context keeps the player from holding a screen alive. create gives null
        // for a resource it cannot play, and then no player is kept.
        player = MediaPlayer.create(context.getApplicationContext(), backgroundSound);
        if (player != null) {
            playerSound = backgroundSound;
            player.setLooping(true);
            player.start();
        }
    }

    public static void stopSound() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states; the exception is
                // ignored because release follows in every case.
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.release();
            // Clearing the field makes the next playSound create a fresh player.
            player = null;
        }
    }

    public static boolean isMusicEnabled(Context context) {
        return getPreferences(context).getBoolean(musicKey, true);
    }

    public static boolean isSoundMuted(Context context) {
        return !isMusicEnabled(context);
    }

    /**
     * Stores the music setting and starts resId or stops the loop at once.
     */
    public static void setMusicEnabled(Context context, boolean enabled, int resId) {
        getPreferences(context).edit().putBoolean(musicKey, enabled).commit();
        if (enabled) {
            playSound(context, resId);
        } else {
            stopSound();
        }
    }

    /**
     * The sound effects setting, on by default.
     */
    public static boolean isSoundEnabled(Context context) {
        return isSoundEnabled(context, true);
    }

    public static boolean isSoundEnabled(Context context, boolean defValue) {
        return getPreferences(context).getBoolean(soundKey, defValue);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(soundKey, enabled).commit();
    }

    public static boolean isAnalyticsEnabled(Context context, boolean defValue) {
        return getPreferences(context).getBoolean(analyticsKey, defValue);
    }

    public static void setAnalyticsEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(analyticsKey, enabled).commit();
    }

    public static boolean isAdFree(Context context) {
        return getPreferences(context).getBoolean(adsRemovedKey, false);
    }

    public static void setAdsRemoved(Context context, boolean removed) {
        getPreferences(context).edit().putBoolean(adsRemovedKey, removed).commit();
    }

    public static void setPurchaseChecked(Context context, boolean checked) {
        getPreferences(context).edit().putBoolean(purchaseCheckedKey, checked).commit();
    }

    public static void setPurchaseFlags(byte flags) {
        purchaseFlags = flags;
    }

    /**
     * Opens the promo alert, whose button buys the ad removal.
     */
    public static void requestPurchase(Activity activity) {
        activity.startActivity(new Intent(activity, AlertActivity.class).putExtra("TYPE", (byte) 1));
    }

    /**
     * Counts the calls for key and answers true on every interval-th one (every call for 1 or
     * less).
     */
    public static boolean shouldTrigger(Context context, String key, int interval) {
        SharedPreferences prefs = getPreferences(context);
        int count = prefs.getInt(key, 0) + 1;
        // With interval 3, the stored count goes to 1, then 2; the third call reaches 3, answers
        // true and stores 0, so the cycle restarts.
        boolean due = count >= interval;
        prefs.edit().putInt(key, due ? 0 : count).commit();
        return due;
    }

    /**
     * Like shouldTrigger, unless false was stored under key itself (the notice was turned off).
     */
    public static boolean checkTrigger(Context context, String key, int interval) {
        // The flag is read from key and the counter from key + "Count", so the two never clash.
        // Because && skips shouldTrigger, the counter only advances while the notice is on.
        return getPreferences(context).getBoolean(key, true) && shouldTrigger(context, key + "Count", interval);
    }

    /**
     * The rate alert shows on leaving until the user rated or declined.
     */
    public static boolean shouldShowExitAd(Context context) {
        // A missing value and 0 both count as unanswered, so the alert still shows after "later".
        return getPreferences(context).getInt(rateStateKey, 0) != 1;
    }

    public static void setRateState(Context context, int state) {
        getPreferences(context).edit().putInt(rateStateKey, state).commit();
    }

    public static void showMoreApps(Activity activity, String name, String googleLink, String samsungLink,
                                    String appStoreLink, String winPhoneLink) {
        // Each store link goes under its own extra; null links are passed through unchanged.
        activity.startActivity(new Intent(activity, AlertActivity.class).putExtra("TYPE", (byte) 6)
                .putExtra("share_app_name", name)
                .putExtra("share_google_app_link", googleLink)
                .putExtra("share_samsung_app_link", samsungLink)
                .putExtra("share_appstore_app_link", appStoreLink)
                .putExtra("share_windowsphone_link", winPhoneLink));
    }

    /**
     * The rate alert; its answers also finish the screen being left.
     */
    public static void showExitAd(Activity activity, String link, int iconId) {
        // The finishAfterExtra set here is the value RateDeclineClickListener carries over to the
        // next alert.
        activity.startActivity(new Intent(activity, AlertActivity.class).putExtra("TYPE", (byte) 0)
                .putExtra(AlertActivity.rateUsLinkExtra, link)
                .putExtra(AlertActivity.rateUsIconExtra, iconId)
                .putExtra(AlertActivity.finishAfterExtra, true));
    }

    public static void showPlayServicesDialog(Activity activity, boolean reopen) {
        // reopen selects TYPE 5 instead of 4; AlertActivity decides what each one shows.
        activity.startActivity(new Intent(activity, AlertActivity.class).putExtra("TYPE", (byte) (reopen ? 5 : 4)));
    }

    /**
     * The no-connection notice, the default alert.
     */
    public static void showNoConnection(Activity activity) {
        activity.startActivity(new Intent(activity, AlertActivity.class).putExtra("TYPE", (byte) 8));
    }

    /**
     * True when the native plus-one button can be shown, that is when Google Play services are
     * there.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        // Any other result code, including one that only asks for an update, counts as
        // unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Whether the A4U sync service is running now.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Matches on the class name alone, across every running service the system reports.
            for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                if (A4UDownloader.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the A4U sync for the store this build is for; nothing is started offline.
     */
    public static void startService(Context context) {
        if (isOnline(context)) {
            // APP_TYPE carries the store type from AppLibConfig; startService delivers the intent
            // even when the service is already running.
            context.startService(new Intent(context, A4UDownloader.class)
                    .putExtra("APP_TYPE", AppLibConfig.getInstance(context.getApplicationContext()).getStoreType()));
        }
    }

    public static void setServiceState(byte state) {
        serviceState = state;
    }
}
