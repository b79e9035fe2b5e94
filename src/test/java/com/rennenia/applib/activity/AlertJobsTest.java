/*
 * Drives AlertActivity and MainActivity under Robolectric and checks what each alert type does on
 * its buttons and list taps, judged by the intents the activities start next. Each test writes the
 * "Feat" int to preferences before building MainActivity, and the value chosen decides what the
 * back press and the menu buttons lead to. Share targets are registered with the shadow package
 * manager so the share alert's list has rows to tap. The main looper is idled where a click posts
 * its work. Rate state and trigger counters persist in preferences within a test, so the order of
 * steps inside each test matters.
 */
package com.rennenia.applib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.applib.StringIds;
import com.rennenia.applib.ViewIds;
import com.rennenia.applib.billing.BillingHelper;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.R;
import com.rennenia.memorygame.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Sharing, the store link, leaving the menu and the other alert types, and the rules they rest
 * on: share texts, rate state, list fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
	/**
	 * Robolectric resets the application between tests, so preferences written in one test do not
	 * reach the next.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Removes and returns the oldest intent started from the activity, so each call consumes one;
	 * once none are left it returns null, which the rate test relies on.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Runs the tasks queued on the main looper, needed after clicks whose effects are posted
	 * rather than done inline.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views can be looked up
	 * at once.
	 */
	private AlertActivity alert(Intent intent) {
		return Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
	}

	/**
	 * The type must go in as a byte extra under "TYPE", because getByteExtra does not return a
	 * value stored as an int extra.
	 */
	private Intent type(int type) {
		return new Intent(app, AlertActivity.class).putExtra("TYPE", (byte) type);
	}

	/**
	 * commit() writes synchronously, so the activity built on the next line already sees the
	 * value.
	 */
	private MainActivity main(int feat) {
		AppLibPrefs.getPreferences(app).edit().putInt("Feat", feat).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Registers an activity named pkg + ".Send" that accepts ACTION_SEND with text/plain, so a
	 * query for share targets resolves to it; two calls give the share list exactly two rows.
	 */
	private void addShareTarget(String pkg) throws Exception {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName cn = new ComponentName(pkg, pkg + ".Send");
		pm.addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(cn, filter);
	}

	/**
	 * The share list is taken as the last child of the content group, so this depends on the alert
	 * adding its list after its other content views.
	 */
	private static ListView list(AlertActivity a) {
		ViewGroup content = a.findViewById(ViewIds.content);
		return (ListView) content.getChildAt(content.getChildCount() - 1);
	}

	/** Taps the target of package pkg and returns the intent it was started with. */
	private static Intent shareWith(AlertActivity a, String pkg) {
		// Rows are ResolveInfo items, matched on the package of each row's activity; an unlisted
		// package fails the test with its name in the message.
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((android.content.pm.ResolveInfo) lv.getAdapter().getItem(i)).activityInfo.packageName.equals(pkg)) {
				shadowOf(lv).performItemClick(i);
				return next(a);
			}
		}
		throw new AssertionError(pkg + " not listed");
	}

	@Test
	public void shareFromMainMenuStartsTheChosenAppByName() throws Exception {
		addShareTarget("com.google.android.gm");
		addShareTarget("org.example.chat");
		MainActivity main = main(0);
		main.findViewById(R.id.button_share).performClick();
		Intent opened = next(main);
		// The share button opens the alert as type 6, and that intent also carries the link extra
		// the sent text must contain.
		assertEquals(6, opened.getByteExtra("TYPE", (byte) -1));
		AlertActivity share = alert(opened);
		assertEquals(2, list(share).getAdapter().getCount());

		Intent sent = shareWith(share, "org.example.chat");
		// The chosen target is started by explicit component rather than through a chooser, and
		// the alert then finishes.
		assertEquals(new ComponentName("org.example.chat", "org.example.chat.Send"), sent.getComponent());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(opened.getStringExtra("share_google_app_link")));
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareTextsFollowTheTargetAndTheLinksThatAreSet() throws Exception {
		addShareTarget("com.google.android.gm");
		addShareTarget("org.example.chat");
		// One store link is "nolink" and others are unset; the assertions show that both cases
		// leave their store line out of both texts.
		Intent six = type(6).putExtra("share_app_name", "Pairs")
				.putExtra("share_google_app_link", "https://play.example/pairs")
				.putExtra("share_samsung_app_link", "nolink");
		Intent mail = shareWith(alert(six), "com.google.android.gm");
		// The mail target gets a Spanned text built from markup, with the app name as link text
		// after the store label; its subject is the app name plus the shareSubjectSuffix string.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT) instanceof Spanned);
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body.contains("Google Play:Pairs"));
		assertFalse(body.contains("Samsung"));
		assertFalse(body.contains("AppStore"));
		assertEquals("Pairs" + app.getString(StringIds.shareSubjectSuffix), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Other targets get a plain String, with the store label followed by the raw URL on a line
		// of its own.
		String plain = shareWith(alert(six), "org.example.chat").getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(plain.contains("\nGoogle Play:https://play.example/pairs\n"));
		assertFalse(plain.contains("Samsung"));
		assertFalse(plain.contains("Windows"));

		// type 7: mail apps get the mail texts, falling back to the plain ones; others the plain text
		Intent seven = type(7).putExtra("def_msg", "plain words").putExtra("mail_msg", "<b>mail</b> words");
		mail = shareWith(alert(seven), "com.google.android.gm");
		// The <b> markup is rendered away, so the text compares as plain words, and type 7 puts an
		// empty subject.
		assertEquals("mail words", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertEquals("", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("plain words", shareWith(alert(seven), "org.example.chat").getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void ourAppsOpensTheStoreOrExplainsWhyNot() {
		MainActivity main = main(0);
		main.findViewById(R.id.button_ourapps).performClick();
		Intent store = next(main);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store URL from getStoreUrl is opened with ACTION_VIEW.
		assertEquals(main.getStoreUrl(), store.getDataString());

		// With checkActivities on, starting an intent that no activity resolves throws, and the
		// menu answers by showing an AlertDialog with the storeMissing message.
		shadowOf(app).checkActivities(true);
		main.findViewById(R.id.button_ourapps).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(app.getString(StringIds.storeMissing), shadowOf(error).getMessage().toString());
	}

	@Test
	public void leavingTheMainMenuAsksToRateUntilRated() {
		// With "Feat" at 0x20, the back press starts a type-0 rate alert and leaves the menu open.
		MainActivity main = main(0x20);
		main.onBackPressed();
		Intent rate = next(main);
		assertEquals(0, rate.getByteExtra("TYPE", (byte) -1));
		assertFalse(main.isFinishing());
		// later: the menu closes and the alert comes back next time
		alert(rate).findViewById(ViewIds.neutralButton).performClick();
		// The menu's finish is posted, so it only shows after the looper runs.
		idle();
		assertTrue(main.isFinishing());

		// A new MainActivity over the same preferences: the neutral answer left the rate state
		// unset, so the alert is offered again.
		main = main(0x20);
		main.onBackPressed();
		rate = next(main);
		assertNotNull(rate);
		AlertActivity alert = alert(rate);
		alert.findViewById(ViewIds.positiveButton).performClick();
		// The positive button opens the link carried under rateUsLinkExtra and marks the app rated
		// for the next start.
		Intent link = next(alert);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(rate.getStringExtra(AlertActivity.rateUsLinkExtra), link.getDataString());

		// rated: a plain back from now on
		main = main(0x20);
		main.onBackPressed();
		// (every third start may bring the play-services notice, type 4, which is no rate alert)
		Intent after = next(main);
		// Another alert type may come first, so only a type-0 rate alert is ruled out.
		assertTrue(after == null || after.getByteExtra("TYPE", (byte) -1) != 0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void decliningToRateLeadsToTheFeedbackMessage() {
		MainActivity main = main(0x20);
		main.onBackPressed();
		Intent rateIntent = next(main);
		AlertActivity rate = alert(rateIntent);
		rate.findViewById(ViewIds.negativeButton).performClick();
		Intent message = next(rate);
		// The negative answer leads on to the type-9 message, asks it to finish afterwards, and
		// sets the rate state so that shouldShowExitAd turns false.
		assertEquals(9, message.getByteExtra("TYPE", (byte) -1));
		assertTrue(message.getBooleanExtra(AlertActivity.finishAfterExtra, false));
		assertFalse(AppLibPrefs.shouldShowExitAd(app));

		// offline the answer is not taken and the notice shows instead
		AppLibPrefs.setRateState(app, 0);
		rate = alert(rateIntent);
		// A null active network counts as offline; the negative answer then opens the type-8
		// notice and leaves the rate state unchanged.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		rate.findViewById(ViewIds.negativeButton).performClick();
		assertEquals(8, next(rate).getByteExtra("TYPE", (byte) -1));
		assertTrue(AppLibPrefs.shouldShowExitAd(app));
	}

	@Test
	public void alertTypesStartedByTheirIntents() {
		// 4 and 5: play services missing; the positive button opens its store page
		AlertActivity a = alert(type(4));
		assertEquals(app.getString(StringIds.confirmMessage), ((TextView) a.findViewById(ViewIds.choiceMessage)).getText().toString());
		a.findViewById(ViewIds.positiveButton).performClick();
		// The positive button of type 4 opens the market page of the play-services package and
		// finishes.
		assertEquals("market://details?id=com.google.android.gms", next(a).getDataString());
		assertTrue(a.isFinishing());
		a = alert(type(5));
		assertEquals(app.getString(StringIds.confirmReopenMessage), ((TextView) a.findViewById(ViewIds.choiceMessage)).getText().toString());
		// For type 5 both the neutral and the negative button close the alert, and the negative
		// one starts nothing.
		a.findViewById(ViewIds.neutralButton).performClick();
		assertTrue(a.isFinishing());
		a = alert(type(5));
		a.findViewById(ViewIds.negativeButton).performClick();
		assertTrue(a.isFinishing());
		assertNull(next(a));

		// 8: the notice; both buttons close it
		a = alert(type(8));
		a.findViewById(ViewIds.firstButton).performClick();
		assertTrue(a.isFinishing());
		a = alert(type(8));
		a.findViewById(ViewIds.secondButton).performClick();
		assertTrue(a.isFinishing());

		// 9: the message; the second button opens the feedback form, the first turns the
		// play-services notice off
		a = alert(type(9).putExtra(AlertActivity.finishAfterExtra, false));
		a.findViewById(ViewIds.secondButton).performClick();
		assertEquals(Intent.ACTION_VIEW, next(a).getAction());
		assertTrue(a.isFinishing());
		a = alert(type(9));
		a.findViewById(ViewIds.firstButton).performClick();
		assertTrue(a.isFinishing());
		// After the first button, checkTrigger on the billing trigger key stays false, which
		// AppLibPrefsTest shows is how the key behaves once it is put false.
		assertFalse(AppLibPrefs.checkTrigger(app, BillingHelper.triggerKey, 1));
	}

	@Test
	public void freeAppsListFallsBackToTheIntentArrays() {
		// Titles, descriptions, links and icons are parallel arrays matched by index; the extra
		// names are read as they stand.
		Intent ten = type(10)
				.putExtra("free_apps_titls", new String[] {"One", "Two"})
				.putExtra("free_apps_descr", new String[] {"first", "second"})
				.putExtra("free_apps_links", new String[] {"https://store.example/one", "https://store.example/two"})
				.putExtra("free_apps_icns", new int[] {R.drawable.logo, R.drawable.logo});
		// a stored recommendation list without A4U data behind it is skipped as well
		AppLibPrefs.getPreferences(app).edit().putInt("Feat", 1).putString("APPSFORYOULIST", "garbage").commit();
		AlertActivity a = alert(ten);
		// The list is filled by posted work, so the looper is idled before the adapter is read.
		idle();
		ListView lv = a.findViewById(ViewIds.appList);
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 shows "Two" and opens the second link, so the rows keep the order of the intent
		// arrays.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Two", ((TextView) row.findViewById(ViewIds.appName)).getText().toString());
		row.performClick();
		assertEquals("https://store.example/two", next(a).getDataString());
		// with no store app, taps are no crash
		shadowOf(app).checkActivities(true);
		row.performClick();
		a.findViewById(ViewIds.headerRightIcon).performClick();
	}
}
