/*
 * Hosts a rotating ad inside a RelativeLayout. A background loader thread is started by fetchAd;
 * showAd then moves the waiting next* fields into the current* fields and attaches the view. A
 * chain of main-thread Handler callbacks (delay, then show, then interval) hides, shows and hides
 * each ad again until its show count runs out or a reload is needed. All timing comes from
 * getFirstDelay, getShowDuration and getRefreshInterval, in seconds. isStopped is checked by the
 * scheduled callbacks, and error retries run on a java.util.Timer thread before returning to the
 * UI thread.
 */
package com.d.images;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.d.a.splash.SplashAdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Timer;

public class AdContainerView extends RelativeLayout {
    /**
     * Built once in the constructor from its flags; isDebug gates the container-level logging,
     * while per-ad logging follows currentAd.isLoggingEnabled.
     */
    AdConfig adSettings;
    /**
     * Checked by the scheduled tasks and by prepareWebView; while true, those callbacks return
     * without changing what is shown.
     */
    boolean isStopped = false;
    /**
     * The current and next fields come in pairs: showAd treats non-null next values as a loaded ad
     * waiting, and swapAds moves every next value into current and nulls the next one.
     */
    AdResponse currentAd;    //current ad
    AdResponse nextAd;    //next ad
    String cachedUrl;
    View currentView;
    View nextView;
    InterstitialAd currentInterstitial;
    InterstitialAd nextInterstitial;
    SplashAdManager currentSplash;
    SplashAdManager nextSplash;
    /**
     * Compared against "defaultAnimation", "alpha" and "translate"; any other value falls back to
     * the same alpha fade as the default.
     */
    private String animationType = "defaultAnimation";
    WebView htmlWebView, spareWebView, redirectWebView;
    Dialog dialog;
    /**
     * Reset to 0 on each swap in showAd and raised by IntervalTask; compared with
     * currentAd.getMaxShowCount, where -1 means no limit.
     */
    int adShowCount;    //number of times the current ad was shown
    /**
     * "DRAWER" routes showAd to showDrawerAd; any other value uses the plain add-view path.
     */
    private String adType = "BANNER";
    /**
     * Non-null only while an error retry is pending; showAd reads a non-null timer as a signal to
     * cancel it and animate the current ad out instead of swapping.
     */
    Timer refreshTimer;
    int pendingCount = 0;
    DisplayMode displayMode = DisplayMode.SHOW_DEFAULT;
    /**
     * -1 means no override, so the timing getters fall through to the current ad's own values.
     */
    private int overrideDelay = -1;
    private int overrideDuration = -1;
    private int overrideInterval = -1;
    /**
     * isBusy is cleared whenever an ad is swapped in; AfterShowTask reads it to pick between
     * fetching, retrying and leaving.
     */
    boolean isBusy = false; // is busy loading next ad
    boolean needsReload = false;    //indicate to display new ad

    /**
     * Constructor for ad view
     *
     * @param context  required
     * @param adId     required
     * @param adSize   required
     */
    public AdContainerView(final Context context, final String adId, AdPixelSize adSize) {
        // All four optional flags default to false.
        this(context, adId, adSize, false, false, false, false);
    }

    public AdContainerView(final Context context, final String adId, AdPixelSize adSize, boolean retryOnError, boolean retryWithBackMedia, boolean debug, boolean testMode) {
        super(context);
        adSettings = new AdConfig(adId, adSize, retryOnError, retryWithBackMedia, debug, testMode);
        // Starts a background fetch at once, so constructing the view already begins loading an
        // ad.
        initAdView();
    }

    /**
     * Clear and destroy web view
     */
    private void clearWebView(WebView webView) {
        // The WebView is emptied and detached from its parent before destroy, so the layout no
        // longer holds a destroyed view; a NullPointerException during teardown is swallowed.
        try {
            if (webView != null) {
                webView.stopLoading();//Stop all statements in the current WebView
                webView.clearView();//Clear web pages visible range content
                webView.clearCache(true);//Note that here need to pass true parameters, indicating that clear the entire
                webView.clearHistory();//Clear browsing history
                webView.loadUrl("about:blank");
                webView.freeMemory();
                if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) (webView.getParent())).removeView(webView);
                }
                webView.destroy();
            }
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Schedule show ad after a delayed period of time
     *
     * @param adResponse: ad to display
     * @param delay:      delay in seconds
     */
    final void scheduleAdDisplay(AdResponse adResponse, int delay) {

        // The post delay ignores the delay argument and waits interval + duration + first delay
        // seconds, e.g. 30 + 10 + 5 = 45 000 ms; the argument is only passed on to
        // RetryLoadRunnable. new Handler() binds to the calling thread's Looper, so this must run
        // on a thread that has one.
        new Handler().postDelayed(new RetryLoadRunnable(this, delay, adResponse), 1000 * (getRefreshInterval() + getShowDuration() + getFirstDelay()));

    }

    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // No process list counts as background, so a splash ad is not shown.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        // True only when a process with this package name reports IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    //<editor-fold desc="ad fetch and view init procedure">
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Initialize ad view
     */
    final void initAdView() {
        // Centered, wrap-content parameters are built once here and reused for every addView of an
        // ad view.
        layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Set before the fetch so the load is treated as a request to display new content.
        needsReload = true;
        fetchAd();
    }

    final void fetchAd() {
        if (adSettings.isDebug()) {
            Log.i("Dalvavel", "Start create dalvavel ad and adView");
        }
        // The loader runs on its own thread, so it receives this container and the current
        // displayMode rather than touching the layout at start.
        ContainerAdLoader containerAdLoader = new ContainerAdLoader(this, getContext(), adSettings, displayMode);
        Thread thread = new Thread(containerAdLoader);
        thread.start();
    }

    /**
     * Timer for a delay of N seconds
     */
    private void startDelayTimer() {
        if (adSettings.isDebug()) {
            Log.i("Dalvavel", "Start delay timer");
        }
        int delay = 0;
        // With no current ad the delay is 0, so AdRefreshRunnable is posted for the next loop
        // pass; with a first delay of 5 it waits 5000 ms.
        if (currentAd != null && getFirstDelay() > 0) {
            delay = getFirstDelay();
        }
        new Handler().postDelayed(new AdRefreshRunnable(this), delay * 1000);   // 1 second = 1000 milliseconds
    }

    /**
     * Start preload next ad timer
     */
    final void startPreloadTimer() {
        // Preloading starts only once the show count has reached a set maximum; a maximum of -1
        // never preloads.
        if (currentAd != null && currentAd.getMaxShowCount() != -1 && currentAd.getMaxShowCount() <= adShowCount) {
            if (adSettings.isDebug()) {
                Log.i("Dalvavel", "Start preload next ad timer");
            }
            int delay = 0;
            if (currentAd != null) {
                delay = getShowDuration();
                // The next ad is fetched 15 s before the show ends, or at 80% of the duration when
                // that is too short: 30 s gives 15 s, while 10 s gives -5 and falls back to
                // round(8.0) = 8 s.
                delay = delay - 15;
                if (delay <= 0) {
                    delay = (int) Math.round(getShowDuration() * 0.8);
                }
                new Handler().postDelayed(new DelayedLoadRunnable(this), delay * 1000);   // 1 second = 1000 milliseconds
            }
        }
    }

    /**
     * Start show time
     */
    final void startShowTimer() {
        if (adSettings.isDebug()) {
            Log.i("Dalvavel", "Start show timer");
        }
        int delay = 0;
        // A missing ad or a non-positive duration gives 0, so AfterShowTask runs almost at once.
        if (currentAd != null && getShowDuration() > 0) {
            delay = getShowDuration();  //delay in seconds
        }
        //ad already shown
        new Handler().postDelayed(new AfterShowTask(this), delay * 1000);   // 1 second = 1000 milliseconds
    }

    /**
     * Interval timer
     */
    final void startIntervalTimer() {
        int delay = 0;
        // Same rule for the interval: no ad or an interval of 0 or less means IntervalTask runs on
        // the next pass.
        if (currentAd != null && getRefreshInterval() > 0) {
            delay = getRefreshInterval();  //delay in seconds
        }
        //check for ad to display in show counter
        new Handler().postDelayed(new IntervalTask(this), delay * 1000);   // 1 second = 1000 milliseconds
    }

    /**
     * Swap current ad and next ad
     */
    private void swapAds() {
        if (currentAd != null && currentAd.isLoggingEnabled()) {
            Log.i("Dalvavel", "adView class: " + currentView);
        }
        // The outgoing view is removed from this layout first; a Google Mobile Ads AdView is also
        // detached from any other parent, paused and destroyed so it stops its own loading.
        if (currentView != null) {
            removeView(currentView);
            if (currentView instanceof AdView) {
                if (currentAd != null && currentAd.isLoggingEnabled()) {
                    Log.i("Dalvavel", "Destroy admob");
                }
                if (((AdView) currentView).getParent() != null &&
                        ((AdView) currentView).getParent() instanceof ViewGroup) {
                    ((ViewGroup) ((AdView) currentView).getParent()).removeView(currentView);
                }
                ((AdView) currentView).pause();
                ((AdView) currentView).destroyDrawingCache();
                ((AdView) currentView).removeAllViews();
                ((AdView) currentView).destroy();
            }
            currentView = null;
        }
        // After this block every next slot is null, so showAd finds nothing waiting until the
        // loader fills them again.
        currentView = nextView;
        nextView = null;
        currentAd = nextAd;
        nextAd = null;
        currentSplash = nextSplash;
        nextSplash = null;
        currentInterstitial = nextInterstitial;
        nextInterstitial = null;
    }

    /**
     * Show new ad
     */
    final void showAd() {
        if (adSettings.isDebug()) {
            Log.i("Dalvavel", "Request show ad");
        }

        // Waiting content is checked in order: a view, then a splash manager, then an
        // interstitial; the first one found decides the path.
        if (nextView != null) {
            if (adSettings.isDebug()) {
                Log.i("Dalvavel", "Request normal ad");
            }
            // A pending error timer means an ad is still on screen: the timer is cancelled and the
            // old ad animated out, and the listener or reload runnable continues from there.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
                animateOut();
            } else {
                needsReload = false;
                isBusy = false;
                adShowCount = 0;    //reset ad show counter
                swapAds();
                // Runs after the swap, so the HTML loaded is the new current ad's.
                prepareWebView();
                if (adType.equals("DRAWER")) { //display as drawer ad
                    showDrawerAd();
                } else {
                    if (currentView != null) {
                        // DISPLAY_WITHOUT_VIEW ads are swapped in and timed but never attached to
                        // the layout.
                        if (currentAd != null && currentAd.getDisplayType() != AdResponse.DISPLAY_WITHOUT_VIEW) {
                            addView(currentView, layoutParams);
                        }
                        // The new view is hidden and the delay timer started, so it appears only
                        // after the first delay.
                        hideAndScheduleNext();
                        if (currentAd != null && currentAd.getDisplayType() == AdResponse.DISPLAY_CLICKABLE) {
                            setClickHandler();
                        }
                    }
                }
            }
        } else {
            if (nextSplash != null) {
                if (adSettings.isDebug()) {
                    Log.i("Dalvavel", "Request splash screen ad");
                }
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                    animateOut();
                } else {
                    needsReload = false;
                    isBusy = false;
                    adShowCount = 0;    //reset ad show counter
                    swapAds();
                    prepareWebView();
                    hideAndScheduleNext();
                }
            } else {
                if (nextInterstitial != null) {
                    if (adSettings.isDebug()) {
                        Log.i("Dalvavel", "Request interstitial ad");
                    }
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        animateOut();
                    } else {
                        needsReload = false;
                        isBusy = false;
                        adShowCount = 0;    //reset ad show counter
                        swapAds();
                        prepareWebView();
                        hideAndScheduleNext();
                    }
                } else {
                    // Nothing loaded yet; the flag records that the next load should be shown.
                    needsReload = true;
                }
            }
        }

    }

    /**
     * Create timer to retry fetch ad in case error
     */
    final void startErrorRetryTimer() {
        // Requires currentAd to be non-null because it is read directly; -1 disables retrying, and
        // 2 minutes becomes 2 * 60 * 1000 = 120 000 ms on the Timer thread.
        if (currentAd.getErrorRetryMinutes() != -1) {
            if (adSettings.isDebug()) {
                Log.i("Dalvavel", "Start count time in case error");
            }
            needsReload = true;
            refreshTimer = new Timer();
            refreshTimer.schedule(new ErrorTimerTask(this), currentAd.getErrorRetryMinutes() * 60 * 1000);

        }
    }

    /**
     * Show ad as drawer ad
     */
    private void showDrawerAd() {
        // Hit tracking starts before either drawer variant is shown.
        startHitTracking();
        // Content type 2 loads the ad's redirect URL in a lazily created JavaScript-enabled
        // WebView; every other type adds currentView with a click handler.
        if (currentAd.getContentType() == 2) {
            //give redirect link, load as web content
            try {
                if (redirectWebView == null) {
                    redirectWebView = new WebView(getContext());
                }
                redirectWebView.setWebViewClient(new RedirectWebViewClient(this));
                redirectWebView.getSettings().setJavaScriptEnabled(true);
                redirectWebView.loadUrl(currentAd.getRedirectUrl());
                addView(redirectWebView);
                // Both drawer paths wait interval + duration + first delay seconds before their
                // follow-up task.
                new Handler().postDelayed(new AdDisplayTask(this), 1000 * (getRefreshInterval() + getShowDuration() + getFirstDelay()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            addView(currentView, layoutParams);
            setClickHandler();
            new Handler().postDelayed(new DelayedLayoutTask(this), 1000 * (getRefreshInterval() + getShowDuration() + getFirstDelay()));
        }


    }

    /**
     * Setup click action for ad
     */
    private void setClickHandler() {
        setOnClickListener(new AdClickHandler(this));
    }

    /**
     * Animate in ad
     */
    final void animateIn() {
        // A splash manager is used only when no view is current, and it is shown only while the
        // app is in the foreground.
        if (currentView == null && currentSplash != null) {
            if (isAppInForeground(getContext())) {
                currentSplash.show();
            }
        } else {
            if (currentView != null) {
                if (animationType.equals("defaultAnimation") || animationType.equals("alpha")) {
                    Animation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(3000L);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    currentView.startAnimation(animation);
                } else {
                    if (animationType.equals("translate")) {
                        // The view starts twice its own height below its final place, e.g. a 50 px
                        // banner slides up from 100 px, over 3 s.
                        Animation animation = new TranslateAnimation(0, 0, currentView.getHeight() * 2, 0);
                        animation.setDuration(3000L);
                        animation.setInterpolator(new AccelerateDecelerateInterpolator());
                        currentView.startAnimation(animation);
                    } else {
                        Animation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(3000L);
                        animation.setInterpolator(new AccelerateDecelerateInterpolator());
                        currentView.startAnimation(animation);
                    }
                }
            }
        }
    }

    /**
     * Animate out ad
     */
    final void animateOut() {
        // Splash and interstitial slots are cleared rather than animated, and a reload is posted
        // 500 ms later through AdReloadRunnable.
        if (currentView == null && currentSplash != null) {
            // close the splash ad
            currentSplash.dismiss();
            currentSplash = null;

            Handler delayHandler = new Handler();
            Runnable delayRun = new AdReloadRunnable(this);
            delayHandler.postDelayed(delayRun, 500);   // 500 ms
            return;
        } else {
            if (currentView == null && currentInterstitial != null) {
                currentInterstitial = null;

                Handler delayHandler = new Handler();
                Runnable delayRun = new AdReloadRunnable(this);
                delayHandler.postDelayed(delayRun, 500);   // 500 ms
                return;
            } else {
                if (currentView != null) {
                    // For banner views the cycle goes on from the animation listener once the 3 s
                    // fade or slide finishes, not from this method.
                    BannerAnimationListener animationListener = new BannerAnimationListener(this);
                    if (animationType.equals("defaultAnimation") || animationType.equals("alpha")) { //alpha
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setAnimationListener(animationListener);
                        animation.setDuration(3000L);
                        animation.setInterpolator(new AccelerateDecelerateInterpolator());
                        currentView.startAnimation(animation);
                    } else {
                        if (animationType.equals("translate")) {
                            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, currentView.getHeight() * 2);
                            animation.setAnimationListener(animationListener);
                            animation.setDuration(3000L);
                            animation.setInterpolator(new AccelerateDecelerateInterpolator());
                            currentView.startAnimation(animation);
                        } else {
                            AlphaAnimation animation = new AlphaAnimation(1, 0);
                            animation.setAnimationListener(animationListener);
                            animation.setDuration(3000L);
                            animation.setInterpolator(new AccelerateDecelerateInterpolator());
                            currentView.startAnimation(animation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hide ad and start timer to get next ad
     */
    final void hideAndScheduleNext() {
        if (currentView != null) {
            // Hidden rather than removed, so the same view can be faded back in after the delay
            // timer.
            currentView.setVisibility(View.GONE);
        }
        startDelayTimer();
    }
    //</editor-fold>

    final String getCookie() {
        // Read from the app's private "dalvavelCookie" preferences; returns an empty string when
        // no cookie is stored.
        final SharedPreferences prefs = getContext().getSharedPreferences("dalvavelCookie", Context.MODE_PRIVATE);
        return prefs.getString("cookie", "");
    }

    //<editor-fold desc="HTML loading">

    /**
     * Prepare web view
     */
    @SuppressLint("AddJavascriptInterface")
    private void prepareWebView() {
        // The WebView is created once and reused, but each call registers the HTMLOUT interface
        // and a new HtmlLoaderClient again before loading.
        if (htmlWebView == null) {
            htmlWebView = new WebView(getContext());
        }
        htmlWebView.addJavascriptInterface(new HtmlOutInterface(this), "HTMLOUT");
        htmlWebView.getSettings().setJavaScriptEnabled(true);
        htmlWebView.setWebViewClient(new HtmlLoaderClient(this));
        if (currentAd != null && !isStopped) {
            // A null base URL loads the ad HTML as inline data, and only when an ad is current and
            // the container isn't stopped.
            htmlWebView.loadDataWithBaseURL(null, currentAd.getHtml(), "text/html", "utf-8", null);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Background threads">

    /**
     * Start click tracking background thread
     */
    final void startClickTracking() {
        // Tracking runs on a new thread each time, off the UI thread.
        ClickTrackingThread clickTrackingThread = new ClickTrackingThread(this);
        clickTrackingThread.start();
    }

    /**
     * Start hit tracking background thread
     */
    final void startHitTracking() {
        HitTrackingThread hitTrackingThread = new HitTrackingThread(this);
        hitTrackingThread.start();
    }
    //</editor-fold>

    /**
     * Get the delay time before showing the ad
     */
    public int getFirstDelay() {
        // An override other than -1 wins, then the current ad's value, then 0, so all three
        // timings are 0 before the first ad.
        if (overrideDelay != -1) {
            return overrideDelay;
        } else {
            if (currentAd != null) {
                return currentAd.getDelay();
            } else {
                return 0;
            }
        }
    }

    public int getShowDuration() {
        if (overrideDuration != -1) {
            return overrideDuration;
        } else {
            if (currentAd != null) {
                return currentAd.getDuration();
            } else {
                return 0;
            }
        }
    }

    public int getRefreshInterval() {
        if (overrideInterval != -1) {
            return overrideInterval;
        } else {
            if (currentAd != null) {
                return currentAd.getInterval();
            } else {
                return 0;
            }
        }
    }

    /**
     * Manually refresh ad
     */
    public void refresh() {
        // A manual refresh does nothing when offline; when connected it restarts the fetch through
        // initAdView.
        NetworkChecker networkChecker = new NetworkChecker();
        boolean isConnected = networkChecker.isConnected(getContext());
        if (isConnected) {
            if (adSettings.isDebug()) {
                Log.i("Dalvavel", "manual refresh started");
            }
            initAdView();
        }
    }

    /**
     * Destroy all ads
     */
    public void destroyAds() {
        // Posted to the main Looper so it can be called from any thread while view teardown still
        // runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new DestroyTask(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching from the window destroys the ads before the base class finishes its own
        // detach.
        destroyAds();
        super.onDetachedFromWindow();
    }
}
