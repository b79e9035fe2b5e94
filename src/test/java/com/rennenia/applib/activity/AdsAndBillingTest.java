/*
 * Robolectric tests that drive the real menu and game screens to check ad removal, the banner
 * area, interstitials, the splash page and the front-app dialog. Helpers reset the process-wide
 * config, register a Play services package, switch the network on and off, start activities and
 * read which screen was started next. After most actions the main looper is idled because results
 * arrive as posted work. Work done on worker threads is awaited by polling with sleeps. The owned
 * remove-ads product is static across tests, so tearDown clears it.
 */
package com.rennenia.applib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.d.a.splash.AdCallback;
import com.d.a.splash.AdResult;
import com.d.a.splash.SplashAdManager;
import com.d.images.AdConfig;
import com.d.images.AdContainerView;
import com.d.images.AdPixelSize;
import com.d.images.AdResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.rennenia.applib.StringIds;
import com.rennenia.applib.ViewIds;
import com.rennenia.applib.a4u.A4UAd;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.d.FrontAppDialog;
import com.rennenia.applib.e.AppLibConfig;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.applib.iab.IabClient;
import com.rennenia.memorygame.R;
import com.rennenia.memorygame.activity.GameActivity;
import com.rennenia.memorygame.activity.MainActivity;
import com.rennenia.memorygame.activity.ModeSelectionActivity;
import com.rennenia.memorygame.cards.GameSession;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Remove ads, banner area, the interstitial between games and the front-app dialog through the
 * real screens, plus the branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {
	private Application app;
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The config is a process-wide singleton; each test starts from a fresh one.
		Field instance = AppLibConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the field to null makes the next getInstance build a config from scratch.
		instance.set(null, null);
		// Play services present, so billing is supported.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		gms.applicationInfo.enabled = true;
		// The package must also be enabled, or billing support checks would not find it usable.
		shadowOf(app.getPackageManager()).installPackage(gms);
	}

	@After
	public void tearDown() {
		// setOwned is static state, so a purchase made in one test would otherwise make the next
		// start ad-free.
		IabClient.setOwned(sku(), false);
	}

	static String sku() {
		// The product id comes from the billing config, so tests and the app always agree on it.
		return AppLibConfig.getInstance(RuntimeEnvironment.getApplication()).getBillingConfig().getAdblockId();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			// The real network info is cached the first time, because once the test goes offline
			// the manager only returns null.
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	private MainActivity startMain(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling after setup lets work posted during startup finish before the test looks at the
		// screen.
		idle();
		return main;
	}

	private static RelativeLayout banner(Activity a) {
		return a.findViewById(ViewIds.adLayout);
	}

	private static void shop(Activity main) {
		main.findViewById(R.id.main_shop_button).performClick();
		idle();
	}

	private static Intent nextAlert(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start
		// only once.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Remove ads: the purchase flow answered unpaid keeps the ads; answered paid it removes them all. */
	@Test
	public void shopButtonPurchaseFlowRemovesAdsOnlyWhenPaid() {
		MainActivity main = startMain(null);
		// Before any purchase the banner slot holds the AdMob view.
		assertTrue(banner(main).getChildAt(0) instanceof AdView);

		shop(main);
		assertFalse(AppLibPrefs.isAdFree(app));
		assertTrue(banner(main).getChildAt(0) instanceof AdView);
		// An unpaid purchase answer neither removes ads nor opens any other screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		IabClient.setOwned(sku(), true);
		shop(main);
		assertTrue(AppLibPrefs.isAdFree(app));
		// Once paid, the banner view is removed, the placeholder is hidden, and showInterstitial
		// returns false.
		assertEquals(0, banner(main).getChildCount());
		assertEquals(View.GONE, main.findViewById(ViewIds.adImage).getVisibility());
		assertFalse(main.showInterstitial(1, false, null));
	}

	/** Remove ads branches: offline opens the offline page; already ad-free shows the notice. */
	@Test
	public void shopButtonOfflineOrAlreadyAdFree() {
		MainActivity main = startMain(null);
		setOnline(false);
		shop(main);
		// TYPE 8 is the offline page, which opens instead of starting a purchase.
		assertEquals(8, nextAlert(main).getByteExtra("TYPE", (byte) -1));

		setOnline(true);
		AppLibPrefs.setAdsRemoved(app, true);
		shop(main);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals(app.getString(StringIds.adFreeTitle), shadowOf(notice).getTitle().toString());
		// When ads are already removed, a notice dialog replaces the purchase flow and no activity
		// starts.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Banner area: the AdMob stand-in has no ad, so the placeholder shows; tapping it offers the purchase
	 * in a translucent alert. Under it the menu is only paused, so Buy reaches its purchase flow:
	 * answered unpaid the ads stay, answered paid they go.
	 */
	@Test
	public void noAdShowsPlaceholderWhoseTapLeadsToThePurchase() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class, launch).setup();
		idle();
		MainActivity main = menu.get();
		ImageView placeholder = main.findViewById(ViewIds.adImage);
		assertTrue(banner(main).getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, placeholder.getVisibility());
		assertNotNull(placeholder.getDrawable());

		placeholder.performClick();
		Intent offer = nextAlert(main);
		assertEquals(1, offer.getByteExtra("TYPE", (byte) -1));
		AlertActivity promo = Robolectric.buildActivity(AlertActivity.class, offer).setup().get();
		// The promo alert must be translucent so the menu under it stays visible.
		TypedArray theme = promo.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
		assertTrue(theme.getBoolean(0, false));
		theme.recycle();
		// Pausing without stopping keeps the menu in the state in which it still handles the
		// purchase result.
		menu.pause();
		promo.findViewById(ViewIds.actionButton).performClick();
		idle();
		assertFalse(AppLibPrefs.isAdFree(app));
		// An unpaid answer must also remove the progress dialog that the flow shows.
		assertNull(((BaseActivity) main).progressDialog);
		assertTrue(banner(main).getChildAt(0) instanceof AdView);

		IabClient.setOwned(sku(), true);
		// A fresh alert is built from the same intent for the paid attempt.
		promo = Robolectric.buildActivity(AlertActivity.class, offer).setup().get();
		promo.findViewById(ViewIds.actionButton).performClick();
		idle();
		// A paid purchase closes the alert and clears the menu's banner behind it.
		assertTrue(promo.isFinishing());
		assertTrue(AppLibPrefs.isAdFree(app));
		assertEquals(0, banner(main).getChildCount());
	}

	/**
	 * Provider choice: a "VM" banner and interstitial from the A4U data (picked in Poland) go to the
	 * Dalvavel view and loader, whose stand-in service has no ad either. In landscape the banner
	 * still takes the full width and 90 dp of height.
	 */
	@Test
	@Config(qualifiers = "land")
	public void vmProviderUsesTheDalvavelViewAndLoader() throws Exception {
		// Two rows name provider "VM" for banner (BN) and interstitial (IN); with the country set
		// to "pl", both are chosen over the default provider.
		A4UService.insert(app, "Advertisments", new A4UAd("VM", "BN", "vm-banner", 10000).toContentValues());
		A4UService.insert(app, "Advertisments", new A4UAd("VM", "IN", "vm-inter", 10000).toContentValues());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pl");
		MainActivity main = startMain(null);
		assertTrue(banner(main).getChildAt(0) instanceof AdContainerView);
		// In landscape the banner must still be wider than it is tall.
		assertTrue(bannerSide(banner(main).getChildAt(0), "width") > bannerSide(banner(main).getChildAt(0), "height"));

		final List<Integer> failures = new CopyOnWriteArrayList<Integer>();
		assertTrue(main.showInterstitialAfter(false, recorder(failures), 10000));
		idle();
		// The AdMob interstitial stays null, which shows the other loader handled the request.
		assertNull(((BaseActivity) main).interstitialAd);
		// The Dalvavel loader asks its service on a worker thread.
		for (int i = 0; i < 100 && failures.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Exactly one failure, with that loader's code 5555.
		assertEquals(Arrays.asList(5555), failures);
	}

	private static int bannerSide(View view, String side) throws Exception {
		Field settings = AdContainerView.class.getDeclaredField("adSettings");
		settings.setAccessible(true);
		Field length = AdPixelSize.class.getDeclaredField(side);
		length.setAccessible(true);
		// The size is read from private fields through reflection because the view exposes no
		// getter for it.
		return length.getInt(((AdConfig) settings.get(view)).getAdSize());
	}

	/** Reaches the splash manager's web view and link handling. */
	static class Splash extends SplashAdManager {
		Splash(Context context, AdResponse response, AdCallback listener) {
			super(context, response, listener, false);
		}

		WebViewClient client() {
			return shadowOf(webView).getWebViewClient();
		}

		boolean open(String url) {
			return handleUrlOverride(webView, url);
		}
	}

	/**
	 * The Dalvavel splash page: a load that failed is not reported ready when its page finishes,
	 * a link that is no web address leaves the app, and a manager made with the application
	 * context can be dismissed.
	 */
	@Test
	public void splashPageErrorsAndForeignLinks() {
		final List<String> calls = new ArrayList<String>();
		AdCallback callback = new AdCallback() {
			public void onAdReady(SplashAdManager m) {
				calls.add("ready");
			}

			public void onAdFailed(SplashAdManager m, AdResult result) {
				calls.add(result.name());
			}
		};
		MainActivity main = startMain(null);
		AdResponse page = new AdResponse(main, new AdConfig("id", new AdPixelSize(0, 0), false, false, false, false)) {
			@Override
			public String getPageUrl() {
				return "http://ads.example/page";
			}
		};
		Splash splash = new Splash(main, page, callback);
		WebViewClient client = splash.client();
		client.onPageStarted(null, page.getPageUrl(), null);
		client.onReceivedError(null, -2, "no host", page.getPageUrl());
		client.onPageFinished(null, page.getPageUrl());
		// An error between start and finish reports one failure and no "ready".
		assertEquals(Arrays.asList("ERROR_CREATING_VISUAL_AD"), calls);
		client.onPageStarted(null, page.getPageUrl(), null);
		client.onPageFinished(null, page.getPageUrl());
		// A clean second load reports ready, so the error from the earlier load is not kept.
		assertEquals("ready", calls.get(1));

		assertTrue(splash.open("market://details?id=com.example.chess"));
		// A market link is handled by starting an activity with that data instead of loading it in
		// the web view.
		assertEquals("market://details?id=com.example.chess", shadowOf(main).getNextStartedActivity().getDataString());

		// Dismissing a manager built with the application context must complete without throwing.
		new SplashAdManager(app, "id", callback, false, false, false).dismiss();
	}

	/**
	 * Timeout window: the stand-in's failure is forwarded once, the timeout does not repeat it, an
	 * answer after the window is dropped and a request left unanswered times out with 7864.
	 */
	@Test
	public void interstitialAnswersCountOnlyInsideTheTimeoutWindow() {
		MainActivity main = startMain(null);
		List<Integer> failures = new ArrayList<Integer>();
		AdListener listener = recorder(failures);
		assertTrue(main.showInterstitialAfter(false, listener, 10000));
		idle();
		assertNotNull(((BaseActivity) main).interstitialAd);
		// The failure arrives during the idle, inside the 10000 ms window.
		assertEquals(1, failures.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// Idling 11 s passes the window, and the timeout adds no second failure.
		assertEquals(1, failures.size());

		main.adLoaded = false;
		((BaseActivity) main).lastAdShown = System.currentTimeMillis() - 20000;
		new InterstitialAdListener(main, listener).onAdFailedToLoad(3);
		// The late failure is dropped, so the count stays at 1.
		assertEquals(1, failures.size());
		new AdTimeoutTask(main, listener).run();
		// The timeout task reports its own code as the second entry.
		assertEquals(Integer.valueOf(7864), failures.get(1));
	}

	private static GameActivity startGame() {
		// The shared session is set to classic level 0 (3x4, 12 cards) before the game screen is
		// built.
		GameSession.getInstance().setMode((byte) 0);
		GameSession.getInstance().setLevel(0);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		idle();
		return game;
	}

	private static String nextScreen(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started; since each call consumes one start, a later null
		// proves no second start.
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Interstitial: "next" on the result panel requests an interstitial behind the splash; the stand-in
	 * fails, and the next board starts once, also after the timeout has passed.
	 */
	@Test
	public void nextGameRequestsInterstitialThenTheGameGoesOn() {
		GameActivity game = startGame();
		int level = GameSession.getInstance().getLevelNumber();
		game.findViewById(R.id.button_result_next).performClick();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// While the splash shows, no screen has started yet.
		assertNull(nextScreen(game));

		idle();
		assertNotNull(((BaseActivity) game).interstitialAd);
		assertFalse(splash.isShowing());
		assertEquals(GameActivity.class.getName(), nextScreen(game));
		assertTrue(game.isFinishing());
		// newGame moved from level 0 to level 1, so the level number rose by one.
		assertEquals(level + 1, GameSession.getInstance().getLevelNumber());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// After the timeout window has passed, no second GameActivity is started and the level
		// stays put.
		assertNull(nextScreen(game));
		assertEquals(level + 1, GameSession.getInstance().getLevelNumber());
	}

	/** Interstitial branches: ad-free or offline, restart and exit go on at once with no interstitial. */
	@Test
	public void noInterstitialWhenAdFreeOrOffline() {
		AppLibPrefs.setAdsRemoved(app, true);
		GameActivity game = startGame();
		game.findViewById(R.id.button_result_reverse).performClick();
		// Ad-free, restart starts a new GameActivity at once with no idle needed.
		assertEquals(GameActivity.class.getName(), nextScreen(game));
		assertNull(((BaseActivity) game).interstitialAd);

		AppLibPrefs.setAdsRemoved(app, false);
		game = startGame();
		setOnline(false);
		game.findViewById(R.id.button_result_exit).performClick();
		// Offline, exit goes straight to mode selection with no interstitial.
		assertEquals(ModeSelectionActivity.class.getName(), nextScreen(game));
		assertNull(((BaseActivity) game).interstitialAd);
	}

	/** Front-app dialog: a launcher start shows the front-app dialog only once "Feat" enables the splash. */
	@Test
	public void launcherStartShowsFrontAppDialogWhenFeatEnablesSplash() {
		// AsyncTasks then run at once on the calling thread, so the dialog's loading finishes
		// inside startMain.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		startMain(launch);
		// With no Feat value stored, no front-app dialog appears.
		assertFalse(ShadowDialog.getLatestDialog() instanceof FrontAppDialog);

		AppLibPrefs.getPreferences(app).edit().putInt("Feat", 4).commit();
		startMain(launch);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FrontAppDialog);
		assertTrue(dialog.isShowing());

		// With the launcher splash on as well (4|8), the loaded dialog waits for the splash's end.
		AppLibPrefs.getPreferences(app).edit().putInt("Feat", 12).commit();
		MainActivity main = startMain(launch);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertNotNull(((BaseActivity) main).interstitial);
		// After 700 ms the splash interstitial exists and no new dialog has shown yet.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		// After a further 2400 ms a new front-app dialog shows and the splash image is cleared.
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog() instanceof FrontAppDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ImageView) main.findViewById(ViewIds.splashImage)).getDrawable());

		// With no app for the banner's link, a tap still closes the dialog.
		shadowOf(app).checkActivities(true);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.banner_image).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static AdListener recorder(final List<Integer> failures) {
		// Only failure codes are recorded; the other callbacks keep AdListener's empty defaults.
		return new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				failures.add(errorCode);
			}
		};
	}
}
