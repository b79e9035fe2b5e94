/*
 * Base activity that wraps a subclass's layout in a shared frame holding a launch splash, a banner
 * area and a content container. Through the activity lifecycle it drives ads, purchases,
 * background sound, game sign-in and recommendation updates. Subclasses start it through
 * initialize, directly or via initWithType, initWithFeatures or onCreate. Most features need a bit
 * both in the mask from the type argument and in the set read from the "Feat" preference.
 * setContentView then inflates into the container and refreshes the banner, and soundEnabled
 * decides whether leaving the screen stops the music.
 */
package com.rennenia.applib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennenia.applib.AnimIds;
import com.rennenia.applib.IconIds;
import com.rennenia.applib.LayoutIds;
import com.rennenia.applib.StringIds;
import com.rennenia.applib.ViewIds;
import com.rennenia.applib.a4u.A4UAd;
import com.rennenia.applib.a4u.A4UDownloader;
import com.rennenia.applib.billing.BillingHelper;
import com.rennenia.applib.d.FrontAppDialog;
import com.rennenia.applib.recom.RecomGenerator;
import com.rennenia.applib.recom.RecomUpdater;
import com.rennenia.applib.e.AnalyticsTracker;
import com.rennenia.applib.e.AppLibConfig;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.applib.e.BillingSource;
import com.rennenia.game.helper.GameHelper;
import com.rennenia.game.helper.GameHelperListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.d.images.AdPixelSize;
import com.d.images.AdContainerView;
import com.d.a.splash.SplashAdManager;

public class BaseActivity extends Activity {
    /**
     * Fallback for the "Feat" preference, set by initialize and reused by onStart when it rereads
     * the preference.
     */
    private int defaultFeatures;
    /**
     * When false, onPause, onStop and onDestroy leave the background sound playing; it is cleared
     * before opening external screens and set again on restart, start and resume.
     */
    public boolean soundEnabled = true;
    protected boolean debugLogging;
    /**
     * Back presses are ignored while this is false; initialize clears it and sets it again only on
     * the non-splash paths.
     */
    protected boolean ready = true;
    /**
     * Last window focus state, read by onResume so sound plays only on a focused window.
     */
    protected boolean focused = true;
    /**
     * Makes onPostResume schedule the update check once, for starts that skip the splash sequence.
     */
    protected boolean pendingStart = false;
    protected GameHelper gameHelper;
    protected boolean adLoaded = false;
    protected boolean adsEnabled = false;
    /**
     * Passed to GameHelper when it is created; setAppType sets it from initialize's clientTypes.
     */
    protected int appType = 1;
    /**
     * Container inside the base layout that receives every setContentView call; it is null until
     * initialize has run.
     */
    protected View contentContainer;
    /**
     * Purchase helper used when getAdType is 0.
     */
    BillingHelper purchaseHelper;
    AdListener adListener;
    ImageView adImageView;
    boolean pendingFlag;
    ProgressDialog progressDialog;
    /**
     * Interstitial dialog preloaded by InterstitialLoadTask and consumed by hideSplash.
     */
    FrontAppDialog interstitial = null;
    InterstitialAd interstitialAd;
    private Dialog splashDialog;
    private AlertBroadcastReceiver resultReceiver;
    private Handler handler;
    /**
     * Bit set from the "Feat" preference, reread on every onStart.
     */
    private int features;
    /**
     * Bits passed as the type argument to initialize and tested by hasFeature.
     */
    private int featureMask = 1;
    private AnalyticsTracker analytics;
    private AppLibConfig config;
    /**
     * Time of the last back press that showed the press-again toast.
     */
    private long lastBackPress;
    /**
     * Helper created by initBilling and used only when getAdType is 1.
     */
    com.c.a.a.a.b.a billingHelper = null;
    /**
     * Delay before AdTimeoutTask runs; showInterstitialAfter overwrites it with each timeout it
     * receives.
     */
    long interstitialTimeout = 10000L;
    long lastAdShown = 0L;
    private SplashAdManager adLoader;
    private SharedPreferences prefs;
    /**
     * Cached by getBannerSize on first use.
     */
    private AdPixelSize bannerSize;

    /**
     * Runs once the launch phase is done. It registers the background sound id, prepares the game
     * helper, creates the ad or billing helper when feature 4 is set, and registers the receiver
     * that onDestroy unregisters. The connect-on-start flag is the sign-in state onStop last
     * saved, so a player who was signed in reconnects automatically.
     */
    void setupReceivers() {
        if (this instanceof IdProvider) {
            AppLibPrefs.setBackgroundSound(((IdProvider) this).getResourceId());
        }
        soundEnabled = true;
        if (this instanceof GameHelperListener) {
            // setup needs the helper to exist; getGameHelper creates it with appType and the debug
            // flag.
            if (gameHelper == null) {
                getGameHelper();
            }
            gameHelper.setConnectOnStart(getSharedPreferences("APPLIB_PREFS", MODE_PRIVATE).getBoolean(
                    "GooglePlusLoggedIN", false));
            gameHelper.setup((GameHelperListener) this);
        }
        if (hasFeature(4)) {
            startAdsByType();
        }
        // All three actions are delivered to one AlertBroadcastReceiver bound to this activity.
        IntentFilter iFilt = new IntentFilter();
        iFilt.addAction(
                "com.rennenia.applib.activity.AlertActivity.FINISH_REQUEST");
        iFilt.addAction("com.rennenia.applib.activity.AlertActivity.BUY_ADBLOCK");
        iFilt.addAction("com.rennenia.applib.activity.AlertActivity.A4UCLOSING");
        resultReceiver = new AlertBroadcastReceiver(this);
        registerReceiver(resultReceiver, iFilt);
    }

    /**
     * Ends the launch splash in one of two ways. With a preloaded interstitial, it shows that
     * dialog, whose dismiss listener takes over, and frees the splash image's drawable. Without
     * one, it reveals the content, hides the splash image and schedules the update check.
     */
    void hideSplash() {
        if (interstitial != null) {
            interstitial.setOnDismissListener(new DismissAnimationListener(this));
            // The dialog is shown and cleared only while the activity is not finishing; otherwise
            // interstitial keeps its reference.
            if (!isFinishing()) {
                interstitial.show();
                interstitial = null;
            }
            View splashImage;
            if ((splashImage = findViewById(ViewIds.splashImage)) != null) {
                splashImage.clearAnimation();
                ((ImageView) splashImage).setImageDrawable(null);
            }
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            View splashImage;
            if ((splashImage = findViewById(ViewIds.splashImage)) != null) {
                splashImage.clearAnimation();
                splashImage.setVisibility(View.GONE);
            }
            scheduleUpdateCheck();
        }
    }

    /**
     * Uses the handler created in initialize, so it must not be called before initialize.
     */
    void scheduleUpdateCheck() {
        handler.postDelayed(new UpdateCheckTask(this), 500L);
    }

    /**
     * Needs feature 512 in featureMask and bit 4 in the stored features; for example featureMask
     * 768 with features 12 gives true, while features 8 gives false.
     */
    private final boolean isSplashEnabled() {
        return hasFeature(512) && hasSplashFeature();
    }

    private final boolean hasSplashFeature() {
        return (features & 4) == 4;
    }

    /**
     * Decides whether a back press opens FinishAction: feature 32 plus stored bit 2.
     */
    private final boolean shouldShowExitDialog() {
        return hasFeature(32) && hasShopFeature();
    }

    /**
     * Used for ad type 0; the callback handler receives progress events from the BillingHelper.
     */
    private void initAdManager() {
        purchaseHelper = new BillingHelper(this, getAdProvider(),
                new ProgressCallbackHandler(this));
    }

    private void startAdManager() {
        if (purchaseHelper != null) {
            purchaseHelper.initialize();
        }
    }

    /**
     * Called through pauseAds from onStop; startAdManager on the next onStart calls initialize
     * again on the same helper.
     */
    private void pauseAdManager() {
        if (purchaseHelper != null) {
            purchaseHelper.dispose();
        }
    }

    /**
     * Reached only from handleBuy for ad type 0, after the network and ad-free checks there have
     * passed.
     */
    private void destroyAdManager() {
        if (purchaseHelper != null) {
            purchaseHelper.onPause();
            purchaseHelper.launchPurchaseFlow();
        }
    }

    /**
     * Runs for ad type 1 from startAdsByType; startBilling, stopBilling and buyItem do nothing
     * until it has run.
     */
    private void initBilling() {
        billingHelper = com.c.a.a.a.b.a.a(this, 0);
    }

    /**
     * Runs on onStart through resumeAds, and only when online, passing a DailyOfferRequester bound
     * to this activity.
     */
    private void startBilling() {
        if (billingHelper != null) {
            billingHelper.a(new DailyOfferRequester(this));
        }
    }

    private void stopBilling() {
        if (billingHelper != null) {
            billingHelper.e();
        }
    }

    /**
     * Builds a smart-size AdView for the given unit, attaches it to the banner layout before
     * loading, and reports events to BannerAdListener. Exceptions from loadAd are swallowed, so a
     * failed request leaves the added view in place.
     */
    private void loadBannerAd(RelativeLayout al, String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new BannerAdListener(this));
        al.addView(adView);
        try {
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }

    /**
     * Creates a SplashAdManager with all three boolean options off and requests an ad at once. The
     * manager is kept so onDestroy can dismiss it, and InterstitialLoadListener wraps the caller's
     * listener.
     */
    void loadDalvavelInterstitial(String code, AdListener listener) {
        adLoader = new SplashAdManager(this, code, new InterstitialLoadListener(this, listener), false, false, false);
        adLoader.requestAd();
    }

    /**
     * When online, starts an asynchronous InterstitialLoadTask whose dialog is stored in
     * interstitial; showNow true makes it call hideSplash as soon as the dialog arrives. When
     * offline, any earlier dialog is dropped, so hideSplash takes the plain path.
     */
    void checkSplashAndLoad(boolean showNow) {
        if (hasNetwork()) {
            new InterstitialLoadTask(this, this, showNow).execute();
        } else {
            interstitial = null;
        }
    }

    /**
     * Purchase path for ad type 1. Both ids come from config; when config is missing or either id
     * is empty, nothing is bought. PurchaseResultCallback receives the outcome.
     */
    private void buyItem() {
        if (billingHelper != null) {
            String groupID = getGroupId();
            String ItemID = getItemId();
            Log.d("DUMP", "buying: \n" + " groupID:" + groupID + " \nItemID:" +
                    ItemID);
            if ((!groupID.equals("")) && (!ItemID.equals(""))) {
                billingHelper.a(groupID, ItemID, true, new PurchaseResultCallback(this));
            }
        }
    }

    /**
     * True when recommendations are enabled and the last generation is older than the timeout.
     * With the default 86,400,000 ms timeout and a stamp 25 hours old, it returns true. A missing
     * stamp reads as 0, so the first check passes.
     */
    final boolean shouldGenerateRecom() {
        return (hasRecomFeature()) &&
                (System.currentTimeMillis() -
                        getPrefs().getLong("LAST_RECOM_GENERATION", 0L) >
                        getRecomTimeout());
    }

    private long getRecomTimeout() {
        return getPrefs().getLong("AutoRecomTimeout", 86400000L);
    }

    /**
     * Stamps the time before starting RecomUpdater, so shouldGenerateRecom stays false for the
     * next timeout period even if the service fails; commit writes synchronously.
     */
    final void startRecomUpdate() {
        getPrefs().edit().putLong("LAST_RECOM_GENERATION", System.currentTimeMillis()).commit();

        Intent intobj = new Intent(this, RecomUpdater.class);
        startService(intobj);
    }

    /**
     * Brings the banner area in line with the ad-free state and the configured provider. Provider
     * "VM" uses AdContainerView and any other uses AdView. An existing banner is replaced only when
     * it is of the other kind, so repeated calls keep the loaded one.
     */
    final void refreshAds() {
        // Feature 1 controls the banner; without it the banner area is never touched.
        if ((hasFeature(1))) {
            RelativeLayout al = (RelativeLayout) findViewById(ViewIds.adLayout);
            adImageView = (ImageView) findViewById(ViewIds.adImage);
            // Ad-free users get an empty banner area and no placeholder image.
            if (isAdFree()) {
                if (al.getChildCount() > 0) {
                    al.removeAllViews();
                }
                adImageView.setVisibility(View.GONE);
            } else {
                A4UAd inf = getBannerInfo();
                if (al != null) {
                    if (inf.provider.equals("VM")) {
                        if (al.getChildCount() > 0) {
                            if ((al.getChildAt(0) instanceof AdView)) {
                                al.removeAllViews();
                                addBannerView(al, inf.unitId);
                            }
                        } else {
                            addBannerView(al, inf.unitId);
                        }
                    } else if (al.getChildCount() > 0) {
                        if ((al.getChildAt(0) instanceof AdContainerView)) {
                            al.removeAllViews();
                            loadBannerAd(al, inf.unitId);
                        }
                    } else {
                        loadBannerAd(al, inf.unitId);
                    }
                }
                // Tapping the placeholder image under the banner goes to RateButtonListener.
                if (adImageView != null) {
                    adImageView.setOnClickListener(new RateButtonListener(this));
                }
            }
            // isAdHidden lets a subclass hide the placeholder; otherwise any ad type above 0 shows
            // the store icon from config.
            if (isAdHidden()) {
                adImageView.setVisibility(View.GONE);
            } else {
                if (getAdType() > 0) {
                    adImageView.setImageResource(getPlaceholderImage());
                }
            }
        }
    }


    /**
     * Computes and caches the size used for AdContainerView banners: full screen width by 90 dp,
     * converted with the display density. For example, a 1080-pixel-wide screen at density 2.0
     * gives 1080 x 180. Both orientations use the same rule.
     */
    private AdPixelSize getBannerSize() {
        if (bannerSize == null) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                int height = (int) (90.0F *
                        this.getResources().getDisplayMetrics().density);
                bannerSize = new AdPixelSize(outMetrics.widthPixels, height);
            } else {
                int height = (int) (90.0F *
                        this.getResources().getDisplayMetrics().density);
                bannerSize = new AdPixelSize(outMetrics.widthPixels, height);
            }
        }
        return bannerSize;
    }

    /**
     * Called from onResume. Only the first child is checked, which matches refreshAds keeping a
     * single banner view: AdContainerView reloads and AdView resumes.
     */
    private void resumeBanner() {
        RelativeLayout al = (RelativeLayout) findViewById(ViewIds.adLayout);
        if (al.getChildCount() > 0) {
            if ((al.getChildAt(0) instanceof AdContainerView)) {
                ((AdContainerView) al.getChildAt(0)).refresh();
            } else if ((al.getChildAt(0) instanceof AdView)) {
                ((AdView) al.getChildAt(0)).resume();
            }
        }
    }

    /**
     * Counterpart to resumeBanner, called from onPause when feature 1 is set.
     */
    private void pauseBanner() {
        RelativeLayout al = (RelativeLayout) findViewById(ViewIds.adLayout);
        if (al.getChildCount() > 0) {
            // AdContainerView is refreshed on pause as well as on resume.
            if ((al.getChildAt(0) instanceof AdContainerView)) {
                ((AdContainerView) al.getChildAt(0)).refresh();
            } else if ((al.getChildAt(0) instanceof AdView)) {
                ((AdView) al.getChildAt(0)).pause();
            }
        }
    }

    /**
     * Used for provider "VM"; the cached size from getBannerSize decides the container's
     * dimensions.
     */
    private void addBannerView(RelativeLayout al, String adUnitId) {
        AdPixelSize size = getBannerSize();
        al.addView(new AdContainerView(this, adUnitId,
                size));
    }

    protected static void logWarning(String message) {
        Log.w("Applib BaseActivity ", "AppLib Warning: " + message);
    }

    /**
     * Creates a fresh InterstitialAd on each call, replacing the previous one, and starts loading;
     * InterstitialAdListener wraps the caller's listener.
     */
    void loadAdMobInterstitial(String code, AdListener l) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(code);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new InterstitialAdListener(this, l));
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Ad type 0 uses BillingHelper and type 1 uses billingHelper; other types create nothing, so
     * resumeAds and pauseAds find nothing to start or stop.
     */
    protected void startAdsByType() {
        switch (getAdType()) {
            case 0:
                initAdManager();
                break;
            case 1:
                initBilling();
        }
    }

    /**
     * Called from onStart when feature 4 is set. It is skipped offline, so a helper created
     * earlier is not started until a later onStart finds a network.
     */
    protected void resumeAds() {
        if (hasNetwork()) {
            switch (getAdType()) {
                case 0:
                    startAdManager();
                    break;
                case 1:
                    startBilling();
            }
        }
    }

    protected void pauseAds() {
        switch (getAdType()) {
            case 0:
                pauseAdManager();
                break;
            case 1:
                stopBilling();
        }
    }

    /**
     * Entry point for buying ad removal. Offline, it shows the no-connection page, and a user who
     * is already ad-free sees an information dialog. Otherwise the purchase starts through the
     * helper that matches the ad type.
     */
    protected void handleBuy() {
        if (!hasNetwork()) {
            showOfflinePage();
        } else if (AppLibPrefs.isAdFree(getApplicationContext())) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.setTitle(StringIds.adFreeTitle);
            alertDialog.setMessage(getResources().getString(StringIds.adFreeMessage));
            alertDialog.show();
        } else {
            switch (getAdType()) {
                case 0:
                    destroyAdManager();
                    break;
                case 1:
                    buyItem();
            }
        }
    }

    /**
     * Lazily creates the helper only for GameHelperListener subclasses; other classes get null and
     * a warning on every call. debugLogging is read once, at creation.
     */
    public GameHelper getGameHelper() {
        if ((this instanceof GameHelperListener)) {
            if (gameHelper == null) {
                gameHelper = new GameHelper(this, appType);
                gameHelper.enableDebugLog(debugLogging);
            }
            return gameHelper;
        }
        logWarning("This Class is not implementing GameHelperListener the method getGameHelper will always return null");
        return null;
    }

    /**
     * Opens the store URL from config, or the market link string when config is missing. If no
     * activity can handle it, the exception text picks the missing-store message: Samsung, Amazon
     * or generic. The dialog cannot be cancelled, only closed with OK.
     */
    protected void openStoreLink() {
        if (AppLibPrefs.isOnline(getApplicationContext())) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);

            goToMarket.setData(Uri.parse(getStoreUrl()));
            try {
                startActivity(goToMarket);
            } catch (Exception e) {
                String message = "" + e.getMessage();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message.contains("samsungapps") ?
                        getString(StringIds.samsungStoreMissing) :
                        message.contains("amzn://") ?
                                getString(StringIds.amazonStoreMissing) :
                                getString(StringIds.storeMissing)
                );
                builder.setTitle(StringIds.storeErrorTitle);
                builder.setNeutralButton("OK", new DialogDismissListener(this));
                builder.setCancelable(false);
                builder.show();
            }
        } else {
            AppLibPrefs.showNoConnection(this);
        }
    }

    protected boolean isAdFree() {
        return AppLibPrefs.isAdFree(getApplicationContext());
    }

    /**
     * soundEnabled is cleared first so this activity's pause and stop leave the music running
     * while the more-apps screen is up.
     */
    protected void showCrossPromo() {
        soundEnabled = false;
        AppLibPrefs.showMoreApps(this, getPublisher(),
                getGooglePlayLink(), getSamsungAppsLink(), getAppStoreLink(), getWinPhoneLink());
    }

    /**
     * Unlike openStoreLink, this uses the store URL string resource and does not catch a missing
     * handler.
     */
    protected void openStoreUrl() {
        if (hasNetwork()) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(StringIds.storeUrl)));
            startActivity(marketIntent);
        } else {
            soundEnabled = false;
            showOfflinePage();
        }
    }

    protected boolean hasNetwork() {
        return AppLibPrefs.isOnline(getApplicationContext());
    }

    protected void showOfflinePage() {
        soundEnabled = false;
        AppLibPrefs.showNoConnection(this);
    }

    /**
     * Shows a non-cancellable, transparent, full-screen dialog while a launcher interstitial
     * loads; dismissSplash closes it. requestWindowFeature has to come before setContentView on
     * the dialog.
     */
    protected void showFullscreenSplash() {
        splashDialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splashDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        splashDialog.setCancelable(false);
        splashDialog.setContentView(LayoutIds.fullscreenSplash);
        splashDialog.show();
    }

    /**
     * Can be called when no splash exists; errors from dismiss are ignored and the reference is
     * always cleared.
     */
    protected void dismissSplash() {
        if (splashDialog != null) {
            if (splashDialog.isShowing()) {
                try {
                    splashDialog.dismiss();
                } catch (Exception e) {
                }
            }
            splashDialog = null;
        }
    }

    /**
     * Caches the preferences object from AppLibPrefs on first use.
     */
    protected SharedPreferences getPrefs() {
        return prefs == null ? (this.prefs = AppLibPrefs.getPreferences(
                getApplicationContext())) : prefs;
    }

    /**
     * Shortcut with client type 1 and the current defaultFeatures.
     */
    protected void initWithType(Bundle savedInstanceState, int type) {
        initWithFeatures(savedInstanceState, type, 1);
    }

    protected void initWithFeatures(Bundle savedInstanceState, int type, int clientTypes) {
        initialize(savedInstanceState, type, clientTypes, defaultFeatures);
    }

    /**
     * Takes the place of super.onCreate for subclasses and must run before setContentView, because
     * it installs the base layout and sets contentContainer. featureMask comes from type, and
     * features come from the "Feat" preference with primaryFeat as the fallback.
     */
    protected void initialize(Bundle savedInstanceState, int type, int clientTypes, int primaryFeat) {
        super.onCreate(savedInstanceState);
        ready = false;
        featureMask = type;
        defaultFeatures = primaryFeat;
        handler = new Handler();
        features = getPrefs().getInt("Feat", defaultFeatures);
        setAppType(clientTypes);

        config = AppLibConfig.getInstance(getApplicationContext());
        super.setContentView(LayoutIds.baseLayout);
        contentContainer = findViewById(ViewIds.contentLayout);
        // There are three launch paths. A launcher start with the launcher feature gets the splash
        // sequence, and a launcher start without it shows content at once. Any other start shows
        // content and defers the update check to onPostResume.
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            if (hasLauncherFeature()) {
                if (isSplashEnabled()) {
                    AlphaAnimation anim = new AlphaAnimation(
                            0.0F, 1.0F);
                    anim.setDuration(300L);
                    anim.setFillAfter(true);
                    findViewById(ViewIds.splashImage).startAnimation(anim);
                    // Timeline from launch: fade-in takes 300 ms, the interstitial check and
                    // receivers run at 600 ms, HideSplashTask at 3000 ms, ShowViewRunnable at 3700
                    // ms.
                    handler.postDelayed(new DelayedStartTask(this), 600L);
                    handler.postDelayed(new HideSplashTask(this), 3000L);
                } else {
                    // Without splash ads, the splash animation plays, AnimationEndListener reacts
                    // to its end, and the update check is posted after 300 ms.
                    AnimationSet as =
                            (AnimationSet) AnimationUtils.loadAnimation(
                                    getApplicationContext(), AnimIds.splashAnimation);

                    as.setAnimationListener(new AnimationEndListener(this));

                    findViewById(ViewIds.splashImage).startAnimation(as);
                    handler.postDelayed(new ScheduleUpdateCheckTask(this), 300L);
                }
                // Posted on both splash paths. This method leaves ready false on this path, so
                // back presses are ignored until something sets it.
                handler.postDelayed(new ShowViewRunnable(this), 3700L);
            } else {
                if (isSplashEnabled()) {
                    // Loads an interstitial and shows it through hideSplash as soon as it arrives.
                    checkSplashAndLoad(true);
                } else {
                    // onPostResume consumes this to schedule the update check once.
                    pendingStart = true;
                }
                contentContainer.setVisibility(View.VISIBLE);
                setupReceivers();
                ready = true;
            }
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            setupReceivers();
            ready = true;
            pendingStart = true;
        }
    }

    protected void logDebug(String message) {
        if (debugLogging) {
            Log.d("Applib BaseActivity ", message);
        }
    }

    protected void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    /**
     * Requires every bit of feature to be set in featureMask; featureMask 5 passes hasFeature(4)
     * and hasFeature(1) but fails hasFeature(6).
     */
    protected boolean hasFeature(int feature) {
        return (featureMask & feature) == feature;
    }

    /**
     * isLauncher true also opens the fullscreen splash dialog.
     */
    public boolean showInterstitial(int interstitialType, boolean isLauncher,
                                    AdListener listener) {
        return showInterstitialIfDue(interstitialType, isLauncher,
                "APPLIB_INTERSTITIAL_TRIGGER", listener);
    }

    /**
     * AppLibPrefs.shouldTrigger decides, per trigger key and type, whether this call is due; if it
     * is, the current interstitialTimeout is reused.
     */
    protected boolean showInterstitialIfDue(int interstitialType,
                                            boolean isLauncher, String triggerString, AdListener listener) {
        if (AppLibPrefs.shouldTrigger(getApplicationContext(), triggerString, interstitialType)) {
            return showInterstitialAfter(isLauncher, listener, interstitialTimeout);
        }
        return false;
    }

    /**
     * Walks the view tree depth-first to find the RelativeLayout with id plusLayout. With
     * showNative, the layout's second child is reused when it already holds the native type,
     * otherwise one is added, and initialisation runs through runOnUiThread. Without it, the plain
     * button is shown with an online or offline background and opens a URL on click.
     */
    protected boolean setupPlusOneButton(View view, boolean showNative) {
        boolean result = false;
        if ((view.getId() == ViewIds.plusLayout) &&
                ((view instanceof RelativeLayout))) {
            RelativeLayout viewLayout = (RelativeLayout) view;
            if (showNative) {
                com.google.android.gms.plus.g plusButton;
                if ((viewLayout.getChildCount() > 1) &&
                        ((viewLayout.getChildAt(1) instanceof com.google.android.gms.plus.g))) {
                    plusButton = (com.google.android.gms.plus.g) viewLayout.getChildAt(1);
                } else {
                    plusButton = new com.google.android.gms.plus.g(this);
                    viewLayout.addView(plusButton);
                }
                if (plusButton != null) {
                    runOnUiThread(new PlusOneInitRunnable(this, plusButton));
                }
            } else {
                Button button = (Button) view.findViewById(ViewIds.plusButton);
                button.setVisibility(View.VISIBLE);
                if (hasNetwork()) {
                    button.setBackgroundResource(IconIds.plusButtonOnline);
                } else {
                    button.setBackgroundResource(IconIds.plusButtonOffline);
                }
                button.setOnClickListener(new OpenUrlClickListener(this));
            }
        } else if ((view instanceof ViewGroup)) {
            int i = 0;
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (; i < childCount; i++) {
                if (setupPlusOneButton(group.getChildAt(i), showNative)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns false and does nothing for ad-free users or when offline. Otherwise it arms
     * AdTimeoutTask to run after timeout, optionally shows the full-screen splash, records the
     * time in lastAdShown, clears adLoaded and posts AdLoadTask for the next loop pass. Both tasks
     * receive the caller's listener.
     */
    protected boolean showInterstitialAfter(boolean isLauncher, AdListener listener, long timeout) {
        if ((!AppLibPrefs.isAdFree(getApplicationContext())) && (hasNetwork())) {
            interstitialTimeout = timeout;
            new Handler().postDelayed(new AdTimeoutTask(this, listener), timeout);
            if (isLauncher) {
                showFullscreenSplash();
            }
            lastAdShown = System.currentTimeMillis();
            adLoaded = false;
            new Handler().post(new AdLoadTask(this, listener));
            return true;
        }
        return false;
    }

    /**
     * Runs after every setContentView. Online, it rebuilds the banner through refreshAds. Offline,
     * it reports a load failure to adListener if one is set, then shows or hides the placeholder
     * image, which opens InstallClickListener when tapped.
     */
    protected void refreshBanner() {
        if ((!hasFeature(1))) {
            return;
        }
        if (hasNetwork()) {
            refreshAds();
        } else {
            if (adListener != null) {
                adListener.onAdFailedToLoad(8960);
            }
            adImageView = (ImageView) findViewById(ViewIds.adImage);

            if (isAdFree() || isAdHidden()) {
                adImageView.setVisibility(View.GONE);
            } else {
                if (getAdType() > 0) {
                    adImageView.setImageResource(getPlaceholderImage());
                }
            }
            adImageView.setOnClickListener(new InstallClickListener(this));
        }
    }

    protected View getRootView() {
        return getWindow().getDecorView();
    }

    protected void setAppType(int type) {
        appType = type;
    }

    protected String getAppName() {
        return getString(StringIds.appName);
    }

    /**
     * Subclasses return true to require a second back press within 2000 ms before leaving.
     */
    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Starts A4UDownloader with the ad type as APP_TYPE when online and reports whether it
     * started.
     */
    protected boolean startDownloader() {
        if (AppLibPrefs.isOnline(this)) {
            startService(new Intent(this, A4UDownloader.class)
                    .putExtra("APP_TYPE", getAdType()));
            return true;
        }
        return false;
    }

    /**
     * Recommendations need feature 128 and stored bit 1.
     */
    protected final boolean hasRecomFeature() {
        return hasFeature(128) &&
                ((features & 0x1) == 1);
    }

    /**
     * The launcher splash needs feature 256 and stored bit 8.
     */
    protected final boolean hasLauncherFeature() {
        return hasFeature(256) &&
                ((features & 0x8) == 8);
    }

    /**
     * Checks only the stored bit 2, with no featureMask test.
     */
    protected final boolean hasShopFeature() {
        return (features & 0x2) == 2;
    }

    /**
     * The exit ad needs feature 16 and stored bit 32.
     */
    protected final boolean hasExitAdFeature() {
        return hasFeature(16) &&
                ((features & 0x20) ==
                        32);
    }

    /**
     * Store type from config; 0 when config is null, which also selects the BillingHelper path.
     */
    protected byte getAdType() {
        return config == null ? 0 : config.getStoreType();
    }

    /**
     * Subclasses override this to hide the placeholder image; refreshAds and refreshBanner both
     * check it.
     */
    protected boolean isAdHidden() {
        return false;
    }

    protected int getAppIconId() {
        return config == null ? IconIds.appIcon : config
                .getAppIconId();
    }

    protected int getPlaceholderImage() {
        return config == null ? IconIds.placeholderImage : config
                .getStoreIconId();
    }

    /**
     * Without config, falls back to a locally built A4UAd that carries interstitialTimeout.
     */
    protected A4UAd getBannerInfo() {
        return config == null ? new A4UAd("AM",
                "BN", "0", interstitialTimeout) :
                config.getAdMobBannerUnit();
    }

    /**
     * Same fallback as getBannerInfo, for the interstitial unit.
     */
    protected A4UAd getInterstitialInfo() {
        return config == null ? new A4UAd("AM",
                "IN", "0", interstitialTimeout) :
                config
                        .getAdMobInterstitialUnit();
    }

    /**
     * Every result goes to the game helper first, and then to BillingHelper only for ad type 0,
     * when that helper exists and data is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (gameHelper != null) {
            gameHelper.onActivityResult(requestCode, resultCode,
                    data);
        }
        if (((getAdType() != 0) || (purchaseHelper == null)) ||
                (data == null)) {
            return;
        }
        purchaseHelper.handleActivityResult(requestCode,
                resultCode, data);
    }

    /**
     * Ignored until ready is true. The checks run in order: a due exit ad, then the exit dialog,
     * then leaving or the press-again toast. With shouldConfirmExit true, a second press within
     * 2000 ms leaves. Presses at 0 and 1500 ms leave; at 0 and 2500 ms the second press only shows
     * the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (ready) {
            if ((hasExitAdFeature()) &&
                    (AppLibPrefs.shouldShowExitAd(getApplicationContext()))) {
                soundEnabled = false;
                AppLibPrefs.showExitAd(this, getExitUrl(),
                        getAppIconId());
            } else if (shouldShowExitDialog()) {
                new FinishAction(this, this).show();
            } else if ((!shouldConfirmExit()) || (System.currentTimeMillis() -
                    lastBackPress < 2000L)) {
                super.onBackPressed();
            } else {
                lastBackPress = System.currentTimeMillis();
                showToast(getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Default for subclasses that call super.onCreate: featureMask 1, so only the banner feature
     * is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWithFeatures(savedInstanceState, 1, 1);
    }

    /**
     * Unregisters the receiver from setupReceivers, which is null if the activity ended before
     * that ran. Sound is stopped unless soundEnabled was cleared for an external screen, and the
     * SplashAdManager is dismissed.
     */
    @Override
    protected void onDestroy() {
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
        if (soundEnabled) {
            AppLibPrefs.stopSound();
        }

        if (adLoader != null) {
            adLoader.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if ((hasFeature(1))) {
            pauseBanner();
        }
        if (soundEnabled) {
            AppLibPrefs.stopSound();
            logDebug("onStop - Sound");
        }
        super.onPause();
    }

    /**
     * Consumes pendingStart so the update check is scheduled once, after the first resume of a
     * start that skipped the splash.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingStart) {
            pendingStart = false;
            scheduleUpdateCheck();
        }
    }

    /**
     * Coming back from another screen turns stopping the sound on the next pause back on.
     */
    @Override
    protected void onRestart() {
        soundEnabled = true;
        super.onRestart();
    }

    /**
     * Runs the plus-one runnable on the calling thread through run(), resumes the banner, and
     * replays the background sound when the window has focus, sound is not muted and the subclass
     * supplies an id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((hasFeature(2))) {
            new Thread(new DelayedPlusOneRunnable(this)).run();
        }
        if ((hasFeature(1))) {
            resumeBanner();
        }
        if ((focused) && (!AppLibPrefs.isSoundMuted(this)) &&
                ((this instanceof IdProvider))) {
            AppLibPrefs.playSound(this, ((IdProvider) this).getResourceId());
        }
        soundEnabled = true;
    }

    /**
     * Starts the ad helpers, the game helper and analytics before super.onStart. It then rereads
     * features from preferences so a changed "Feat" value takes effect on each start, and
     * recommendation generation uses the fresh bits.
     */
    @Override
    protected void onStart() {
        if ((hasFeature(4))) {
            resumeAds();
        }
        if (gameHelper != null) {
            gameHelper.onStart(this);
        }
        soundEnabled = true;
        if (AppLibPrefs.isAnalyticsEnabled(this, true)) {
            analytics = AnalyticsTracker.getInstance(this);
            analytics.sendScreenView(this);
        }
        super.onStart();
        features = getPrefs().getInt("Feat", defaultFeatures);
        if ((hasRecomFeature()) && (hasNetwork())) {
            new RecomGenerator(this).generate();
        }
    }

    /**
     * Saves the sign-in state before gameHelper.onStop so setupReceivers can reconnect on the next
     * launch. If analytics was turned off since onStart, one final event records that.
     */
    @Override
    protected void onStop() {
        if ((hasFeature(4))) {
            pauseAds();
        }
        if (soundEnabled) {
            AppLibPrefs.stopSound();
            logDebug("onStop - Sound");
        }
        if (gameHelper != null) {
            SharedPreferences.Editor editor = getSharedPreferences("APPLIB_PREFS",
                    MODE_PRIVATE).edit();
            editor.putBoolean("GooglePlusLoggedIN", gameHelper.isSignedIn());
            editor.apply();
            gameHelper.onStop();
        }
        if ((analytics != null) && (!AppLibPrefs.isAnalyticsEnabled(this, true))) {
            analytics.sendEvent("ui_action", "AnalyticsOFF", "TurnedOFF", 0L);
        }
        super.onStop();
    }


    /**
     * focused is also read by onResume, so sound starts on whichever callback arrives with focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
        if ((focused) && (!AppLibPrefs.isSoundMuted(this)) &&
                ((this instanceof IdProvider))) {
            AppLibPrefs.playSound(getApplicationContext(), ((IdProvider) this).getResourceId());
        }
        super.onWindowFocusChanged(hasFocus);
    }

    protected String getStoreUrl() {
        return config == null ? getString(StringIds.marketLink) :
                config.getStoreName();
    }

    protected String getPublisher() {
        return config == null ? "Rennenia" :
                config.getAppName();
    }

    protected String getGooglePlayLink() {
        return config == null ? "nolink" :
                config.getGooglePlayLink();
    }

    protected String getSamsungAppsLink() {
        return config == null ? "nolink" :
                config.getSamsungAppsLink();
    }

    /**
     * All three variants place the layout inside contentContainer rather than replacing the base
     * layout, and each ends with refreshBanner. This one clears with removeAllViewsInLayout before
     * inflating.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup clContainer = (ViewGroup) contentContainer;
        clContainer.removeAllViewsInLayout();
        getLayoutInflater().inflate(layoutResID, clContainer, true);
        refreshBanner();
    }

    @Override
    public void setContentView(View view) {
        ViewGroup clContainer = (ViewGroup) contentContainer;
        clContainer.removeAllViews();
        clContainer.addView(view);
        refreshBanner();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup clContainer = (ViewGroup) contentContainer;
        clContainer.removeAllViews();
        clContainer.addView(view, params);
        refreshBanner();
    }


    protected String getWinPhoneLink() {
        return config == null ? "nolink" :
                config.getWinPhoneLink();
    }

    protected String getAppStoreLink() {
        return config == null ? "nolink" :
                config.getAppStoreLink();
    }

    protected String getAppPageUrl() {
        return config == null ? getString(StringIds.appName) :
                config.getStoreUrl();
    }

    protected String getExitUrl() {
        return config == null ? getString(StringIds.marketLink) :
                config.getAppMarketLink();
    }

    protected String getGroupId() {
        return config == null ? "" :
                config.getSamsungAdblockGroupId();
    }

    protected String getItemId() {
        return config == null ? "" :
                config.getSamsungAdblockItemId();
    }

    /**
     * Billing source handed to BillingHelper in initAdManager, taken from config.
     */
    public BillingSource getAdProvider() {
        return config.getBillingConfig();
    }
}
