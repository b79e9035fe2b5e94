/*
 * Checks the preference counters in AppLibPrefs: shouldTrigger fires on every Nth call of a key,
 * checkTrigger alternates until its key is put false, and the rate state decides shouldShowExitAd.
 */
package com.rennenia.applib.e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rennenia.applib.billing.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The counters and the rate-state rules the ad, notice and rate jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppLibPrefsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Calls shouldTrigger the given number of times and records each answer, so a counter's
	 * pattern can be compared as an array.
	 */
	private boolean[] calls(String key, int every, int times) {
		boolean[] due = new boolean[times];
		for (int i = 0; i < times; i++) {
			due[i] = AppLibPrefs.shouldTrigger(app, key, every);
		}
		return due;
	}

	@Test
	public void interstitialIsDueEveryNthCallOfItsKey() {
		// With every set to 3, the third and sixth calls are due; a fresh key starts its own
		// count.
		assertArrayEquals(new boolean[] {false, false, true, false, false, true}, calls("A", 3, 6));
		// another key keeps its own count
		assertArrayEquals(new boolean[] {false, true}, calls("B", 2, 2));
		// With every set to 1, each call is due.
		assertArrayEquals(new boolean[] {true, true}, calls("APPLIB_INTERSTITIAL_TRIGGER", 1, 2));
	}

	@Test
	public void playServicesNoticeCountsUntilTurnedOff() {
		String key = BillingHelper.triggerKey;
		// With 2 the answers run false, true, false; once the key is put false, checkTrigger stays
		// false.
		assertFalse(AppLibPrefs.checkTrigger(app, key, 2));
		assertTrue(AppLibPrefs.checkTrigger(app, key, 2));
		assertFalse(AppLibPrefs.checkTrigger(app, key, 2));
		AppLibPrefs.putBoolean(app, key, false);
		assertFalse(AppLibPrefs.checkTrigger(app, key, 2));
		assertFalse(AppLibPrefs.checkTrigger(app, key, 2));
	}

	@Test
	public void rateAlertShowsUntilRatedOrDeclined() {
		// With no rate state stored the exit ad shows; state 0 keeps it, and state 1 turns it off.
		assertTrue(AppLibPrefs.shouldShowExitAd(app));
		AppLibPrefs.setRateState(app, 0);
		assertTrue(AppLibPrefs.shouldShowExitAd(app));
		AppLibPrefs.setRateState(app, 1);
		assertFalse(AppLibPrefs.shouldShowExitAd(app));
	}
}
