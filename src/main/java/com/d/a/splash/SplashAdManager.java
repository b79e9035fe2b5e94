/*
 * Owns a fullscreen splash ad and the request and retry loop that fills it. The ad is either a
 * non-cancelable dialog holding a JavaScript-enabled WebView and a close button, or an AdMob
 * interstitial. requestAd starts an AdLoadTask thread to fetch the response, and loadSplashOrRetry
 * posts the display step to the main looper. The WebView client or interstitial listener then
 * reports ready or failure through listener, updating splashReady and requestInProgress. show
 * displays whichever ad is ready and fires a cookie hit, while dismiss closes the dialog and
 * destroys the WebView for good; offline and error paths reschedule themselves after retryDelayMs.
 */
package com.d.a.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.d.images.AdConfig;
import com.d.images.AdPixelSize;
import com.d.images.AdResponse;
import com.d.images.ImageAssets;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SplashAdManager {
    protected WebView webView;
    protected ImageButton closeButton;
    protected Context context;
    protected RelativeLayout layout;
    AdConfig requestSettings;
    /**
     * True while a fetch-and-display attempt is running. requestAd starts nothing while it is set,
     * and the ready, failure and retry paths clear it.
     */
    boolean requestInProgress = false;
    private Dialog dialog;
    /**
     * Set once destroyWebView runs and never cleared, which stops touch polling on the destroyed
     * view.
     */
    boolean webViewDestroyed = false;
    /**
     * Limits the offline report and its retry to one per offline stretch; it is reset when
     * requestAd next finds the device online.
     */
    private boolean offlineReported = false;
    AdCallback listener;
    AdResponse adResponse;
    /**
     * Set by the WebView client when a page finishes without error; the dialog path of show
     * requires it.
     */
    boolean splashReady = false;
    boolean debug;
    InterstitialAd interstitial;
    private int overrideDisplaySeconds = -1;
    /**
     * Delay before every retry in milliseconds; the log messages print it divided by 1000, as 30
     * seconds.
     */
    int retryDelayMs = 30000;


    /**
     * Library public constructor.
     *
     * @param context            App context.
     * @param appId              App id for the request settings.
     * @param listener           Callback interface that receives load results.
     * @param retryOnError       Passed to the request settings.
     * @param retryWithBackMedia Passed to the request settings.
     * @param debug              Enables debug logs.
     */
    public SplashAdManager(Context context, String appId, AdCallback listener,
                           boolean retryOnError, boolean retryWithBackMedia,
                           boolean debug) {
        this.context = context;
        this.listener = listener;
        // This form leaves adResponse null until requestAd runs its first fetch.
        this.requestSettings = new AdConfig(appId,
                new AdPixelSize(0, 0), retryOnError, retryWithBackMedia, debug, false);
        this.debug = debug;
        // The dialog and WebView are built during construction, so the constructor must run on a
        // thread that may create views.
        setupDialog();
    }

    public SplashAdManager(Context context, AdResponse response,
                           AdCallback listener, boolean debug) {
        this.context = context;
        this.listener = listener;
        this.debug = debug;
        // Takes an already fetched response and leaves requestSettings unset, so this form goes
        // straight to loadSplashOrRetry, as ShowAdTask does.
        this.adResponse = response;
        setupDialog();
    }

    /*Destroy webView and clean all data*/
    private final void destroyWebView(WebView webView) {
        // Set before teardown so any touch poll that runs afterwards sees it and stops.
        webViewDestroyed = true;
        if (webView != null) {
            webView.stopLoading();
            webView.clearView();
            webView.clearCache(true);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.freeMemory();
            if ((webView.getParent() != null) && (webView.getParent() instanceof ViewGroup)) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // Nothing may use the view after destroy, which is why it comes after stopping,
            // blanking and detaching it.
            webView.destroy();
            if (webView != null) {
                // Only the manager's own field is cleared, so later code finds null rather than a
                // destroyed view.
                if (webView.equals(this.webView)) {
                    this.webView = null;
                }
            }
        }
    }

    /**
     * Returns true only for a foreground-importance process whose name equals the package name of
     * the given context; a null process list means false.
     */
    boolean isAppInForeground(Context context) {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();
        if (runningAppProcesses != null) {
            final String packageName = context.getPackageName();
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

    private void setupDialog() {
        // Create fullscreen dialog
        dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        // A fully transparent window background lets the WebView's translucent black fill show the
        // app beneath it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Because the dialog is not cancelable, the back key does not close it directly and is
        // left to BackKeyListener.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new BackKeyListener(this));

        // Create main splash screen layout
        layout = new RelativeLayout(context);
        layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // Create close button
        closeButton = new ImageButton(context);
        setImageButtonBackground(closeButton, ImageAssets.createCloseButtonDrawable());
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Create WebView and clients
        webView = createWebView();

        // Add WebView to layout
        LayoutParams webLayoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView is added before the close button, so in the RelativeLayout the button is
        // drawn on top of the page.
        layout.addView(webView, webLayoutParams);
        // Close button layout creation
        LayoutParams closeLayoutParams = new LayoutParams(dpToPx(30), dpToPx(30));
        // A 30 dp square pinned to the top-right corner; on a screen with density 2 that is 60 by
        // 60 px.
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Add close button to layout
        layout.addView(closeButton, closeLayoutParams);
        LayoutParams layoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(layout, layoutParams);
        if (debug) {
            Log.i("Dalvavel Splash Screen", "Splash screen created");
        }
    }

    /**
     * Create WebView object for store in it splash html page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        // Wide viewport with overview mode scales the page to the screen width.
        WebView webView = new WebView(context);
        // Enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Disable zoom controls
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        // Set scale to fit content
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Disable multiple windows
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registered under dalvavelSDK, the name that JsPollTask's script calls; the touch
        // listener starts that polling after each tap.
        webView.addJavascriptInterface(new SplashJsInterface(this),
                "dalvavelSDK");
        webView.setWebViewClient(createWebViewClient());
        // Alpha BB over black gives a translucent dark backdrop behind the page.
        webView.setBackgroundColor(Color.parseColor("#BB000000"));
        webView.setOnTouchListener(new TouchTracker(this, webView));
        return webView;
    }

    /**
     * Create WebViewClient to handle WebView related events.
     */
    private WebViewClient createWebViewClient() {
        return new SplashWebViewClient(this);
    }

    private final void startCookieHit() {
        // Runs on its own thread so the network request does not block the thread that called
        // show.
        new CookieHitThread(this).start();
    }

    final String getCookie() {
        SharedPreferences sharedPref = context.getSharedPreferences("dalvavelCookie",
                Context.MODE_PRIVATE);

        // Reads from private preferences and returns an empty string when no cookie has been
        // stored.
        return sharedPref.getString("cookie", "");
    }

    /**
     * Convert size in dp to size in pix for current device.
     */
    protected int dpToPx(int dp) {
        // Truncates dp times display density, so 30 dp at density 1.5 gives 45 px. With a null
        // context, dp is returned unchanged.
        return context != null ? (int) (dp * context.getApplicationContext().getResources()
                .getDisplayMetrics().density) : dp;
    }

    /**
     * Request ad to play.
     */
    public final void requestAd() {
        if (debug) {
            Log.i("Admob interstitial", "Call requestAd");
        }
        // When online, it starts one loader thread unless an attempt is already running. When
        // offline, it reports once and schedules one retry. If the device is still offline when
        // that retry runs, offlineReported is still set, so nothing more is reported or scheduled
        // until a later call finds the device online.
        if (isOnline()) {
            if (debug) {
                Log.i("Admob interstitial", "Device online");
            }
            // Init request loop if not started
            if (requestInProgress != true) {
                if (debug) {
                    Log.i("Admob interstitial", "Start requesting ad");
                }
                // Clearing this re-arms the offline report for the next time connectivity drops.
                offlineReported = false;
                // Set before the thread starts, so a second call made in the meantime is ignored.
                requestInProgress = true;
                new Thread(new AdLoadTask(this)).start();
            }
        }
        // If device is offline - just report it.
        else {
            if (debug) {
                Log.i("Admob interstitial", "Device offline");
            }
            if (!offlineReported) {
                offlineReported = true;
                listener.onAdFailed(this, AdResult.NO_INTERNET_CONNECTION);
                if (adResponse != null && adResponse.isDebug()) {
                    Log.e("Dalvavel Splash Screen", "Error: " + AdResult.NO_INTERNET_CONNECTION
                            + ". Scheduling re-download after " + (retryDelayMs / 1000) +
                            " seconds.");
                }
                new Handler(Looper.getMainLooper()).postDelayed(new RetryShowTask(this), retryDelayMs);
            }
            // Make new request attempt one time per 30 sec if failed to
            // connect to network.
        }
    }

    /**
     * Set button bg. Uses setBackground on API 16 and higher.
     */
    @SuppressLint("NewApi")
    protected void setButtonBackground(Button button, Drawable drawable) {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(drawable);
        } else {
            button.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Set imagebutton bg. Uses setBackground on API 16 and higher.
     */
    @SuppressLint("NewApi")
    protected void setImageButtonBackground(ImageButton button, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(drawable);
        } else {
            button.setBackgroundDrawable(drawable);
        }
    }

    protected boolean handleUrlOverride(WebView webView, String url) {
        // Returns false to keep a tapped link inside the WebView and true when it opened outside.
        // Without a page URL, or when either URL is malformed, the link stays inside.
        if (adResponse.getPageUrl() != null) {
            try {
                URL parsedURL = new URL(adResponse.getPageUrl());
                String host = parsedURL.getHost();
                // A link that is no web address (a store or phone link, say) opens outside.
                String clickedHost = url.matches("(?i)https?:.*") ? new URL(url).getHost() : "";
                if (debug) {
                    Log.i("Dalvavel Splash Screen", "New page url " + url);
                }
                // A link on the same host, ignoring case, stays inside; any other host, including
                // the empty host given to non-web links, opens outside. Example: on a page at
                // ads.example.com, a tap on ADS.example.com/x stays inside, while a tap on
                // other.com or a tel: link opens outside and closes the splash.
                if (host == null || clickedHost == null || host.equalsIgnoreCase(clickedHost)) {
                    if (debug) {
                        Log.i("Dalvavel Splash Screen", "Open page url inside.");
                    }
                    return false;
                } else {
                    if (debug) {
                        Log.i("Dalvavel Splash Screen", "Open page url in browser.");
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // An Activity context starts the link for a result with request code 1111. Any
                    // other context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(i, 1111);
                    } else {
                        context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    dismiss();
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Code need to be executed in same Looper as WebView
     */
    public final void loadSplashOrRetry() {
        // When online, it posts the display step to the main looper, where the WebView lives. When
        // offline, it reports NO_INTERNET_CONNECTION and retries this same step after
        // retryDelayMs. Unlike requestAd, every offline call reports and reschedules, so the retry
        // repeats every 30 seconds until the device is online.
        if (isOnline()) {
            new Handler(Looper.getMainLooper()).post(new InterstitialRequestTask(this));

        } else {
            listener.onAdFailed(this, AdResult.NO_INTERNET_CONNECTION);
            if (adResponse != null && adResponse.isDebug()) {
                Log.e("Dalvavel Splash Screen", "Error: " + AdResult.NO_INTERNET_CONNECTION
                        + ". Scheduling re-download after " + (retryDelayMs / 1000) + " seconds.");
            }
            // Start timer on 30 sec - retrigger request attemt.
            new Handler(Looper.getMainLooper()).postDelayed(new RetryDisplayTask(this), retryDelayMs);
        }
    }

    /**
     * Get currently set delay before close ad.
     */
    public final int getDisplaySeconds() {
        // Returns -1, which show treats as no automatic close, when neither an override nor a
        // response supplies a value.
        int displaySeconds = -1;
        if (overrideDisplaySeconds != -1) {
            displaySeconds = overrideDisplaySeconds;
        } else if (adResponse != null) {
            displaySeconds = adResponse.getDisplaySeconds();
        }
        return displaySeconds;
    }

    /**
     * Show ad to user.
     */
    public final void show() {
        if (adResponse != null && adResponse.isDebug()) {
            Log.i("SplashTest", "Show started");
        }
        // The interstitial path needs an Activity context and an interstitial already created by
        // the display step; it does not look at splashReady.
        if (adResponse != null && adResponse.getAdType() == AdResponse.TYPE_ADMOB_INTERSTITIAL
                && context instanceof Activity) {
            startCookieHit();
            interstitial.show();

        } else if (splashReady && dialog != null && !dialog.isShowing()
                && context instanceof Activity) {
            // The dialog path requires a cleanly finished page, a dialog that is neither showing
            // nor already dismissed, and an Activity context that is not finishing. A dismissed
            // manager has a null dialog, so it never shows again.
            WeakReference<Activity> activityfinishing = new WeakReference<Activity>(
                    (Activity) context);
            if (activityfinishing.get() != null
                    && !activityfinishing.get().isFinishing()) {
                if (debug) {
                    Log.i("Dalvavel Splash Screen", "Show splash screen");
                }
                startCookieHit();
                dialog.show();
                if (getDisplaySeconds() != -1) {
                    // The delay is converted to milliseconds, so a response of 5 seconds schedules
                    // AutoDismissTask 5000 ms later. new Handler() binds to the calling thread's
                    // looper, so show must run on a looper thread.
                    new Handler().postDelayed(new AutoDismissTask(this), getDisplaySeconds() * 1000);
                }
            }
        }
    }

    /**
     * Dismiss current ad.
     */
    public final void dismiss() {
        WeakReference<Activity> activityfinishing = new WeakReference<Activity>(
                context instanceof Activity ? (Activity) context : null);
        // The dialog is closed only for an Activity context that is not finishing. The WebView is
        // destroyed in every case, so no further page can load after dismiss.
        if (dialog != null && activityfinishing.get() != null && !activityfinishing.get().isFinishing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Nulled even when dismiss throws, so show never reuses this dialog.
                dialog = null;
            }
        }
        destroyWebView(webView);
    }

    /**
     * Check if device online or not.
     */
    public final boolean isOnline() {
        // A network that is still connecting also counts as online, and having no active network
        // means offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
