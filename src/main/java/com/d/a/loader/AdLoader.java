/*
 * Fetches an ad description for the given settings and, when this app's process is in the
 * foreground, builds the matching ad. An image ad is built directly inside run. Splash, AdMob
 * banner and AdMob interstitial types are handed to a helper task posted to the main looper. Those
 * helpers read context, config, adResponse and showMode straight from this object and write adView
 * back, so run must set adResponse before posting them. The public on... methods are the hooks
 * through which results are reported, and subclasses can override them.
 */
package com.d.a.loader;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.d.images.AdConfig;
import com.d.images.AdResponse;
import com.d.images.DisplayMode;
import com.d.images.ImageAd;
import com.d.a.splash.SplashAdManager;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class AdLoader implements Runnable {
    Context context;
    AdConfig config;
    /**
     * Set by run on every pass before any helper task is posted, so the helpers always see the
     * response that selected them.
     */
    AdResponse adResponse;
    DisplayMode showMode;
    /**
     * Holds the built view: either the ImageAd made in run or the AdMob AdView that AdViewLoader
     * writes on the main thread.
     */
    View adView;


    public AdLoader(Context context, AdConfig config, DisplayMode showMode) {
        this.context = context;
        this.config = config;
        this.showMode = showMode;
    }

    /**
     * Returns true only when a running process with foreground importance has a name equal to this
     * app's package name. If the system returns a null process list, the app counts as in the
     * background.
     */
    private boolean isAppInForeground() {
        final ActivityManager activityManager = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();
        if (runningAppProcesses != null) {
            final String packageName = this.context.getPackageName();
            for (final RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (appProcess.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Called after a successful parse and before any ad is built. It is empty here, so it serves
     * only as an override point.
     */
    public void onConfigLoaded(AdResponse adResponse) {

    }

    public void onParseError() {

        Log.e("Dalvavel - Create Thread", "Parse Error! Scheduling re-download after 30 seconds.");
    }

    public void onAppInBackground() {
        if (config.isDebug()) {
            Log.i("Dalvavel - Create Thread", "App in background. Scheduling re-download after 30 seconds.");
        }

    }

    public void onAdViewCreated(View view) {
        if (config.isDebug()) {
            Log.i("Dalvavel - Create Thread", "AdView created");
        }
    }

    public void onSplashCreated(SplashAdManager splashAdManager) {
        if (config.isDebug()) {
            Log.i("Dalvavel - Create Thread", "Dalvavel splash screen created");
        }
    }


    public void onInterstitialCreated(InterstitialAd interstitialAd) {
        if (config.isDebug()) {
            Log.i("Dalvavel - Create Thread", "AdView created");
        }
    }

    @Override
    public void run() {
        // While the app is in the background nothing is fetched; only the background hook runs,
        // and run does not reschedule itself.
        if (isAppInForeground()) {
            // Constructing AdResponse performs the fetch and parse, and its parsed flag tells
            // whether that succeeded.
            adResponse = new AdResponse(context, config);
            if (adResponse.parsed) {
                onConfigLoaded(adResponse);
                // A parsed response whose type matches none of the four constants produces no ad,
                // and no hook runs beyond onConfigLoaded.
                if (adResponse.getAdType() == AdResponse.TYPE_IMAGE) {
                    if (config.isDebug()) {
                        Log.i("Dalvavel - Create Thread", "Ad type: DalvavelAd");
                    }
                    // The image ad is built on the thread running this method, unlike the other
                    // three types.
                    adView = new ImageAd(context,
                            adResponse.getImageUrl(),
                            adResponse.getClickUrl(),
                            adResponse.getWidth(),
                            adResponse.getHeight(),
                            adResponse.getOpenMode(),
                            adResponse.isDebug());
                    onAdViewCreated(adView);
                } else if (adResponse.getAdType() == AdResponse.TYPE_SPLASH) {
                    if (config.isDebug()) {
                        Log.i("Dalvavel - Create Thread", "Ad type: Dalvavel Splash Screen Ad");
                    }
                    // The splash manager, AdMob view and interstitial are created inside tasks
                    // posted to the main looper rather than on this thread.
                    new Handler(Looper.getMainLooper()).post(new ShowAdTask(this));
                } else if (adResponse.getAdType() == AdResponse.TYPE_ADMOB) {
                    if (config.isDebug()) {
                        Log.i("Dalvavel - Create Thread", "Ad type: AdMob");
                    }
                    new Handler(Looper.getMainLooper()).post(new AdViewLoader(this));
                } else if (adResponse.getAdType() == AdResponse.TYPE_ADMOB_INTERSTITIAL) {
                    if (config.isDebug()) {
                        Log.i("Dalvavel - Create Thread", "Ad type: AdMob Interstitial");
                    }
                    new Handler(Looper.getMainLooper()).post(new InterstitialLoader(this));
                }

            } else {
                onParseError();

            }
        } else {
            onAppInBackground();
        }
    }
}
